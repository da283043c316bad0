// Stand-in for the reading engine's publication module (outside code that can't be had): it reads the publication
// JSON that the reader hands over and maps absolute text positions (0 up to the total text length) to locators.
var JalbeTix_Publication = function (json) {
    var manifest = JSON.parse(json);
    this.links = manifest.links || [];
    this.readingOrder = manifest.readingOrder || [];
    // Text resources in reading order with their lengths; a book without them counts one position per resource.
    this.resources = manifest["fp:processedResources"]
        || this.readingOrder.map(function (link) { return { href: link.href, textLength: 1 }; });
    this.totalLength = this.resources.reduce(function (sum, r) { return sum + r.textLength; }, 0);
};

/** The index of the resource that holds the position; the end of the book belongs to the last one. */
JalbeTix_Publication.prototype.resourceIndexAt = function (position) {
    var start = 0;
    for (var i = 0; i < this.resources.length; i++) {
        if (position < start + this.resources[i].textLength || i === this.resources.length - 1) return i;
        start += this.resources[i].textLength;
    }
    return -1;
};

/** The absolute position where resource [index] starts. */
JalbeTix_Publication.prototype.startOf = function (index) {
    var start = 0;
    for (var i = 0; i < index; i++) start += this.resources[i].textLength;
    return start;
};

/** The locator of an absolute position, or null when the publication has no text. */
JalbeTix_Publication.prototype.locatorAt = function (position) {
    var index = this.resourceIndexAt(position);
    if (index < 0) return null;
    return { href: this.resources[index].href,
        locations: { position: position, relativePosition: position - this.startOf(index) } };
};

/** The start position of the resource with this href (fragment dropped), or -1. */
JalbeTix_Publication.prototype.positionOfHref = function (href) {
    var path = String(href).split("#")[0];
    for (var i = 0; i < this.resources.length; i++) if (this.resources[i].href === path) return this.startOf(i);
    return -1;
};

/** The address of a resource: against the manifest's self link when that is a whole address, else as given. */
JalbeTix_Publication.prototype.urlOf = function (href) {
    var self = this.links.filter(function (link) { return (link.rel || []).indexOf("self") >= 0; })[0];
    try { return new URL(href, self.href).toString(); } catch (e) { return href; }
};
