/*
 * Adds login fields (id, token, change-password flag, device id) to the shared reply model. The
 * text constructor fills only the inherited error fields from a JSON reply, and the four-argument
 * constructor fills only the login fields. Setters can change either set afterwards.
 */
package com.zalravo.innischool_g.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends CommonModel
{
    private String id;
    private String token;
    private boolean changePasswordRequest;
    private String deviceId;

    /**
     * Reads errCode, errMsg and errTranslate in that order, and getString throws at the first
     * missing key, so earlier values stay set: with errMsg absent, errCode is stored while errMsg
     * and errTranslate stay null.
     */
    public LoginModel(String json)
    {
        try
        {
            JSONObject errJson = new JSONObject(json);

            setErrCode(errJson.getString("errCode"));
            setErrMsg(errJson.getString("errMsg"));
            setErrTranslate(errJson.getString("errTranslate"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        this.id = id;
    }

    public LoginModel(String id, String token, boolean changePasswordRequest, String deviceId)
    {
        this.id = id;
        this.token = token;
        this.changePasswordRequest = changePasswordRequest;
        this.deviceId = deviceId;
    }

    public String getId()
    {
        return id;
    }

    public String getToken()
    {
        return token;
    }

    public boolean isChangePasswordRequest()
    {
        return changePasswordRequest;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setChangePasswordRequest(boolean changePasswordRequest)
    {
        this.changePasswordRequest = changePasswordRequest;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }
}
