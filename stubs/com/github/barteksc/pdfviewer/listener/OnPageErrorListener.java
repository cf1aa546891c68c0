// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnPageErrorListener,
// which no registry here serves; no rebuild of the library.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener
{
    void onPageError(int page, Throwable t);
}
