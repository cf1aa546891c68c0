package com.zalravo.innischool_g.util.chip;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Keeps one ordered queue of chips per Activity. Only the head of a queue runs, and finishing it
 * runs the next one. The map does not keep an Activity alive: an emptied queue goes with it.
 */
public class ChipManager {
    private static ChipManager instance;
    private WeakHashMap<Activity, ArrayList<Chip>> chipMap = new WeakHashMap<>();

    /**
     * Created on the first call. The null check is not synchronized.
     */
    public static ChipManager getInstance() {
        if (instance == null) {
            instance = new ChipManager();
        }

        return instance;
    }


    /******************************************************************************
     * FUNC		: 일반 Chip이 설정된다. (sequential)
     * NOTE		:
     * PARM		: @NonNull Activity context - Chip Context
     * 			: Chip chip - Chip
     ******************************************************************************/
    public void addChip(@NonNull Activity context, Chip chip) {
        // Adding does not start the chip. doChip must be called to run the head.
        ArrayList<Chip> chipArrayList = this.chipMap.get(context);

        if (chipArrayList == null) {
            chipArrayList = new ArrayList<>();
            // An emptied queue is left in the map, so later adds for the same Activity reuse it.
            this.chipMap.put(context, chipArrayList);
        }
        chip.setContext(context);

        chipArrayList.add(chip);
    }

    /******************************************************************************
     * FUNC		: 일반 Chip이 설정된다. (sequential)
     * NOTE		: 해당 Context를 가지는 Chip 중 현재 선두 Chip 바로 다음에 세팅한다.
     * PARM		: @NonNull Activity context - Chip Context
     * 			: Chip chip - Chip
     ******************************************************************************/
    public void addExpress(@NonNull Activity context, Chip chip) {
        ArrayList<Chip> chipArrayList = this.chipMap.get(context);

        if (chipArrayList == null) {
            chipArrayList = new ArrayList<>();
            this.chipMap.put(context, chipArrayList);
        }

        chip.setContext(context);
        // Index is 0 for an empty queue, making the chip the head. Otherwise it is 1, right after
        // the current head: [A, B] becomes [A, X, B], so X runs as soon as A finishes.
        chipArrayList.add(Math.min(1, chipArrayList.size()), chip);
    }

    /******************************************************************************
     * FUNC		: 해당 Context에 세팅된 Chip중 선두 주자를 실행 한다
     * NOTE		:
     * PARM		: @NonNull Context context - Chip Context
     * 			: HashMap<String, Object> returnData
     ******************************************************************************/
    public void doChip(@NonNull Context context, HashMap<String, Object> returnData) throws NullPointerException {
        // Throws NullPointerException when nothing was ever added for this context, because the
        // map holds no queue for it.
        ArrayList<Chip> chips = chipMap.get(context);

        if (chips.isEmpty()){
            return;
        }

        // The head is not removed here and stays until its finish call. Calling doChip twice runs
        // the same chip again with the new data.
        Chip chip = chips.get(0);
        chip.init(returnData);
        chip.doing();
    }

    /******************************************************************************
     * FUNC		: Chip 종료 동작
     * NOTE		:
     * PARM		: Context context - Chip Context
     * 			: HashMap<String, Object> returnData
     * 			: Chip chip
     ******************************************************************************/
    void finish(Context context, Chip chip, HashMap<String, Object> returnData) {
        // Removes the first matching chip, then runs whatever is now the head and passes
        // returnData on to it. If that chip's doing() finishes synchronously, the chain continues
        // recursively on the same stack.
        chipMap.get(context).remove(chip);
        doChip(context, returnData);
    }
}
