// Stand-in for the MSA device-id SDK (com.bun.miitmdid), not the real library: written from this
// app's callers. Ids are not supported: the supplier holds empty ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
