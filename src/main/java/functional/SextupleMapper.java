package functional;

import app.payment.PaymentData;

/**
 * Functional interface of six arguments.
 */
public interface SextupleMapper<T1, T2, T3, T4, T5, T6, R> {

    /**
     * Takes plain Object parameters and always returns PaymentData, whatever the type parameters
     * are declared as.
     */
    PaymentData apply(Object a, Object b, Object c1, Object d, Object e, Object f);
}
