// Stand-in for the reading engine's navigator module (outside code that can't be had): it installs the relay's
// exports object, answers the reader's relay calls in the relay's wire format, shows the current resource whole and
// calls the handlers the reader set on its navigator (location changed after each move, taps in a same-origin frame).
(function (global) {
    var GET = 0, SET = 1, APPLY = 2, RELEASE = 5;   // message types (app.cynerio.MessageType)
    var RAW = 0, HANDLER = 3;                       // wire types (app.cynerio.WireType)
    var imports = function () { return global.JalbeTix_Core_WebviewRelay_imports; };
    var publication = null, position = 0, settings = {}, highlights = {}, reflowHighlight = null;

    /** Shows the resource that holds the current position in a frame that fills the page. */
    function show() {
        var locator = publication.locatorAt(position);
        if (!locator || !global.document || !document.body) return;
        var frame = document.getElementById("jalbetix-page");
        if (!frame) {
            frame = document.createElement("iframe");
            frame.id = "jalbetix-page";
            frame.style.cssText = "border:0;width:100%;height:100%;position:fixed;left:0;top:0";
            document.body.appendChild(frame);
            // A tap, as a fraction of the viewport, for the reader's hot zones (a frame of another origin hides its taps).
            frame.addEventListener("load", function () {
                try {
                    frame.contentDocument.addEventListener("click", function (e) {
                        notify("onViewportTapped", { x: e.clientX / frame.clientWidth, y: e.clientY / frame.clientHeight });
                    });
                } catch (e) { /* another origin */ }
            });
        }
        var url = publication.urlOf(locator.href);
        if (frame.getAttribute("src") !== url) frame.setAttribute("src", url);
    }

    /** Calls the reader's handler that the relay set on the navigator under [name], if there is one. */
    function notify(name) {
        if (typeof navigator[name] === "function") navigator[name].apply(null, Array.prototype.slice.call(arguments, 1));
    }

    function open(json, viewSettings, at) {
        publication = new JalbeTix_Publication(json);
        settings = viewSettings || {};
        return goTo(at || 0);
    }

    function goTo(newPosition) {
        if (newPosition < 0 || newPosition > publication.totalLength) throw new RangeError("No position " + newPosition);
        position = newPosition;
        show();
        notify("onLocationChanged");
        return true;
    }

    /** Moves one resource (the stand-in's screen) back or forth; false at either end of the book. */
    function turn(step) {
        var index = publication.resourceIndexAt(position) + step;
        if (index < 0 || index >= publication.resources.length) return false;
        return goTo(publication.startOf(index));
    }

    function parse(value) { return typeof value === "string" ? JSON.parse(value) : value; }

    var navigator = {
        openPrepaginatedPublication: function (json) { return open(json, null); },
        openReflowablePublication: function (json, viewSettings) { return open(json, parse(viewSettings)); },
        /** Opens at the options' locator (its position), with their view settings; the base address is unused. */
        openPublicationFromJSON: function (json, baseURL, options) {
            options = parse(options) || {};
            return open(json, options.viewSettings, ((options.locator || {}).locations || {}).position);
        },
        setCustomStyleSheetPaths: function () { return true; },
        setContentModuleBase: function () { return true; },
        setCssBase: function () { return true; },
        getCurrentLocation: function () {
            var index = publication.resourceIndexAt(position);
            var end = publication.startOf(index) + publication.resources[index].textLength;
            return [publication.locatorAt(position), publication.locatorAt(Math.min(end, publication.totalLength))];
        },
        getChapterLocatorAtPosition: function (at) {
            var index = publication.resourceIndexAt(at);
            return index < 0 ? null : publication.locatorAt(publication.startOf(index));
        },
        goToLocationWithAbsolutePosition: goTo,
        goToLocationWithLocatorJSON: function (json) { return goTo(parse(json).locations.position); },
        goToLocationWithLink: function (json) {
            var start = publication.positionOfHref(parse(json).href);
            if (start < 0) throw new Error("Not in the reading order: " + parse(json).href);
            return goTo(start);
        },
        nextScreen: function () { return turn(1); },
        previousScreen: function () { return turn(-1); },
        setViewSettings: function (json) { settings = parse(json); return true; },
        getViewSettings: function () { return settings; },
        updateInitialSetting: function (name, value) { settings[name] = value; return true; },
        addHighlight: function (id, start, end, color, duration) {
            highlights[id] = { id: id, start: parse(start), end: parse(end), color: color };
            return true;
        },
        addHighlightList: function (json) {
            parse(json).forEach(function (h) { highlights[h.id] = h; });
            return true;
        },
        deleteHighlight: function (id) { return delete highlights[id]; },
        deleteHighlightList: function (json) { parse(json).forEach(function (id) { delete highlights[id]; }); return true; },
        updateHighlight: function (id, color) { if (highlights[id]) highlights[id].color = color; return !!highlights[id]; },
        clearSelection: function () { return true; },
        setHighlightingOnReflow: function (flag, color, duration) {
            reflowHighlight = flag ? { color: color, duration: duration } : null;
            return true;
        },
        removeReflowHighlightAndRefreshID: function () { reflowHighlight = null; return true; }
    };

    /** A value from the wire: a handler names a shared Kotlin value, whose calls go back as APPLY messages. */
    function unwrap(wire) {
        if (wire.type !== HANDLER) return wire.value;
        var id = wire.value.id;
        return function () {
            var args = Array.prototype.map.call(arguments, function (v) { return { id: null, type: RAW, value: v }; });
            imports().postMessageWithOptionalPort(JSON.stringify({ id: id + ":" + Date.now(), type: APPLY, path: [], args: args }), id);
        };
    }

    /** The page's objects that the reader holds by id (a proxy on the Kotlin side). */
    var objects = { navigator: navigator };
    var scope = { navigator: { createNavigatorForNative: function () { return { proxy: "navigator" }; } } };

    function answer(id, wire) {
        wire.id = id;
        imports().postMessageWithOptionalPort(JSON.stringify(wire), null);
    }

    global.JalbeTix_Core_WebviewRelay_exports = {
        /** One relay message from the reader, to the object it holds by objectId, else to the page's scope. */
        postMessageWithOptionalPort: function (message, objectId) {
            var path = message.path || [];
            var parent = objectId ? objects[objectId] : scope;
            for (var i = 0; i < path.length - 1; i++) parent = parent[path[i]];
            var name = path[path.length - 1];
            var result;
            try {
                if (message.type === GET) result = parent[name];
                else if (message.type === SET) { parent[name] = unwrap(message.value); result = true; }
                else if (message.type === APPLY) {
                    if (typeof parent[name] !== "function") throw new TypeError(name + " is not a function of the navigator");
                    result = parent[name].apply(parent, (message.args || []).map(unwrap));
                }
                else if (message.type === RELEASE) result = null;
                else throw new Error("Message type " + message.type + " is not supported");
            } catch (error) {
                answer(message.id, { type: HANDLER, name: "throw",
                    value: { isError: true, message: String(error.message || error), stack: String(error.stack || "") } });
                return;
            }
            if (result && result.proxy) answer(message.id, { type: HANDLER, name: "proxy", value: { id: result.proxy } });
            else answer(message.id, { type: RAW, value: result === undefined ? null : result });
        }
    };
})(this);
