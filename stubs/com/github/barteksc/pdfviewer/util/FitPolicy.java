// Stand-in for android-pdf-viewer's com.github.barteksc.pdfviewer.util.FitPolicy, which no
// registry here serves; no rebuild of the library.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy
{
    BOTH
}
