/*
 * Holds the parts shared by server replies: a metadata JSON object, a fail count, an error code,
 * an error message, a translated message and a data JSON object. Values arrive either all at once
 * through the six-argument constructor or one at a time through the setters, and each getter
 * returns the reference that was stored. setMetaData is the only member that parses text.
 */
package com.zalravo.innischool_g.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonModel
{
    private JSONObject meta;
    private int failCount;
    private String errCode;
    private String errMsg;
    private String errTranslate;
    private JSONObject data;

    public CommonModel()
    {

    }

    /**
     * Parses the text into a new JSONObject; on malformed text the stack trace is printed and meta
     * keeps whatever it held before, which is null on a fresh instance.
     */
    public void setMetaData(String metaData)
    {
        try
        {
            meta = new JSONObject(metaData);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public CommonModel(JSONObject meta, int failCount, String errCode, String errMsg, String errTranslate, JSONObject data)
    {
        this.meta = meta;
        this.failCount = failCount;
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.errTranslate = errTranslate;
        this.data = data;
    }

    public JSONObject getMeta()
    {
        return meta;
    }

    public void setMeta(JSONObject meta)
    {
        this.meta = meta;
    }

    public int getFailCount()
    {
        return failCount;
    }

    public void setFailCount(int failCount)
    {
        this.failCount = failCount;
    }

    public String getErrCode()
    {
        return errCode;
    }

    public void setErrCode(String errCode)
    {
        this.errCode = errCode;
    }

    public String getErrMsg()
    {
        return errMsg;
    }

    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }

    public String getErrTranslate()
    {
        return errTranslate;
    }

    public void setErrTranslate(String errTranslate)
    {
        this.errTranslate = errTranslate;
    }

    public JSONObject getData()
    {
        return data;
    }

    public void setData(JSONObject data)
    {
        this.data = data;
    }
}
