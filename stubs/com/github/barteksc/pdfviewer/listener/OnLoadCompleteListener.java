// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener,
// which no registry here serves; no rebuild of the library.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener
{
    /** Called once the document is read, with its number of pages. */
    void loadComplete(int nbPages);
}
