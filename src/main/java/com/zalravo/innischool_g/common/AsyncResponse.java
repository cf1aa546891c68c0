/*
 * Callback contract that hands a finished image File to its listener.
 */
package com.zalravo.innischool_g.common;

import java.io.File;

public interface AsyncResponse {
    void processFinish(File imageFile);
}
