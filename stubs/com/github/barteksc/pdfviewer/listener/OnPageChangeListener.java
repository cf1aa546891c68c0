// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnPageChangeListener,
// which no registry here serves; no rebuild of the library.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener
{
    /** page counts from 0; pageCount is the document's number of pages. */
    void onPageChanged(int page, int pageCount);
}
