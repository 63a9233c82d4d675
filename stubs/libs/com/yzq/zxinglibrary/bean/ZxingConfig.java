// Stand-in for zxinglibrary's ZxingConfig (com.yzq.zxinglibrary.bean), not the real library:
// written from this app's callers.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/** Scanner settings passed to the scan screen as the "zxingConfig" extra. */
public class ZxingConfig implements Serializable {
    private boolean showAlbum = true;
    private boolean fullScreenScan = true;
    private boolean decodeBarCode = true;

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }
}
