package com.zalravo.innischool_g.util.chip;

import android.app.Activity;

import java.util.HashMap;

/******************************************************************************
 * CONTEXT : 칩 컨텍스트
 * TITLE   : 칩 추상 클래스
 ******************************************************************************/
public abstract class Chip {
    // table <TABLE, DATA>
    protected HashMap<String, Object> data;
    /**
     * Set by ChipManager when the chip is queued. finish relies on it to find the chip's queue.
     */
    private Activity context;

    /******************************************************************************
     * FUNC		: 전달받은 데이터로 초기화.
     * PARM		: HashMap<String, Object> data - 데이터
     ******************************************************************************/
    public void init(HashMap<String, Object> data) {
        // Replaces the previous map rather than merging with it, and keeps the reference passed to
        // doChip.
        this.data = data;
    }

    public abstract void doing();

    public void finish() {
        // Hands an empty map, never null, to the next chip when no return data is given.
        finish(new HashMap<String, Object>());
    }

    /******************************************************************************
     * FUNC		: 칩 종료 동작
     * PARM		: HashMap<String, Object> data - 데이터
     ******************************************************************************/
    public void finish(HashMap<String, Object> retData) {
        // Only valid after the chip was added through ChipManager. With a null context the queue
        // lookup finds nothing and remove throws NullPointerException.
        ChipManager.getInstance().finish(context, this, retData);
    }

    protected Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    protected static HashMap<String, Object> createReturnData() {
        return new HashMap<>();
    }

}
