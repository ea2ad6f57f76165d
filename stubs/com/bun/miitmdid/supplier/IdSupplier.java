// Stand-in for the MSA device-id SDK supplier (device service, not served).
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
