/*
 * One ValueMapper class serving several mapping functions, picked by id. Ids 0 to 7 pass the
 * Kotlin Function1 target and the input, with the labels "$tmp0" and "p0", to
 * TextUtils2.invokeWith and cast the result to that slot's type, such as InputStream, SingleSource
 * or PageNavigator. Any other id builds a buffered event stream for a render target.
 */
package app.mapping;

import book.BookOpener;
import app.model2.PageNavigator;
import app.text.TextUtils2;
import app.ui4.ClickCallbackHandler;
import io.reactivex.internal.functions.ObjectHelper;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import flowables.BackpressureBuffer;
import functional.ValueMapper;
import kotlin.jvm.functions.Function1;
import java.io.InputStream;
import java.util.List;
import reactive.BackpressureMode;
import io.reactivex.Observable;
import reactive.Single2;
import reactive.EventStream;
import io.reactivex.SingleSource;
public final class ResultMapper implements ValueMapper {
    public final int id;
    public final Object target;

    public ResultMapper(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        // A target that is not a Function1, or a result of the wrong type, throws
        // ClassCastException here; a null result passes through.
        switch (id) {
            case 0:
                return (InputStream) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 1:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 2:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 3:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 4:
                return (BookOpener.OpenBookDetails) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 5:
                return (SingleSource) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 6:
                return (List) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            case 7:
                return (PageNavigator) TextUtils2.invokeWith((Function1) target, "$tmp0", obj, "p0", obj);
            default:
                // Fallback for ids outside 0 to 7: target must be a RenderTarget and the input a
                // RenderEvent. A ClickCallbackHandler for the pair is wrapped in a
                // BackpressureBuffer in LATEST mode and returned.
                BaseRenderView.RenderTarget renderTarget = (BaseRenderView.RenderTarget) target;
                int limit = BaseRenderView.RenderTarget.LIMIT;
                BaseRenderView.RenderEvent renderEvent = (BaseRenderView.RenderEvent) obj;
                ClickCallbackHandler handler = new ClickCallbackHandler(renderTarget, renderEvent);
                BackpressureMode mode = BackpressureMode.LATEST;
                int bufferSize = Observable.bufferSize();
                ObjectHelper.requireNonNull(mode, "mode is null");
                return new BackpressureBuffer<>(handler, mode);
        }
    }
}
