/*
 * Public, mutable pair of strings, file and name, with no behaviour of its own.
 */
package com.zalravo.innischool_g.model;

public class ImgModel
{
    public String file;
    public String name;
}
