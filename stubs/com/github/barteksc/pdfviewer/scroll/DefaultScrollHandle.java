// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle,
// which no registry here serves; no rebuild of the library. The stand-in PDFView does not
// scroll, so this handle shows nothing.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle
{
    public DefaultScrollHandle(Context context)
    {
    }
}
