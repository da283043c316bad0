/*
 * Calls the wrapped function with the input and returns its result cast to the type chosen by
 * mode. A result of the wrong type throws ClassCastException at the cast, while null passes any
 * cast. Modes 2 and 3, like every other mode, return the result object itself, so only the checked
 * type differs between modes.
 */
package app.mapper;

import android.net.Uri;

import compat.LambdaUtils;

import contributors.ContributorsList;

import functional.ValueMapper;

import kotlin.jvm.functions.Function1;
import licensing.LicenseResult;

import model.IssueAccessStatus;

import io.reactivex.SingleSource;
/**
 * Adapts a Function1 to ValueMapper. The mode only picks the cast applied to the function's
 * result.
 */
public final class MapFunction implements ValueMapper {
    public final int mode;
    public final Function1 function;

    public MapFunction(final int mode, final Function1 function) {
        this.mode = mode;
        this.function = function;
    }

    @Override
    public final Object apply(final Object o) {
        final int mode = this.mode;
        // The function runs before mode is examined, so its side effects happen in every mode.
        Object result = LambdaUtils.invokeChecked(this.function, "$tmp0", o, "p0", o);
        switch (mode) {
            default: {
                return (SingleSource)result;
            }
            case 7: {
                return (LicenseResult.LicenseWithMessage)result;
            }
            case 6: {
                return (Uri)result;
            }
            case 5: {
                return (SingleSource)result;
            }
            case 4: {
                return (SingleSource)result;
            }
            case 3: {
                // The cast only checks the type and then falls through to the shared return.
                result = (SingleSource)result;
                break;
            }
            case 2: {
                // Mode 2 applies no cast, so any result type is accepted.
                break;
            }
            case 1: {
                return (ContributorsList.ContributorGroup)result;
            }
            case 0: {
                return (IssueAccessStatus)result;
            }
        }
        return result;
    }
}
