/*
 * Supplies one shared no-argument function that builds a new EntryOrderAdapter each time it is
 * invoked, used as the initializer for a lazily created adapter.
 */
package com.galbevo.newpay.ui.merge;

import app.newpay.ui.merge.EntryOrderAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterFactory extends Lambda<EntryOrderAdapter> implements Function0<EntryOrderAdapter> {
    static final AdapterFactory INSTANCE = new AdapterFactory();

    AdapterFactory() {
        super(0);
    }

    @Override
    public final EntryOrderAdapter invoke() {
        return new EntryOrderAdapter();
    }
}
