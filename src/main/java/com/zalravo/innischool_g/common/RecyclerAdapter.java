/*
 * Shows a ListChunk of lessons in a RecyclerView, giving each row a name and a completion
 * percentage. It also keeps one focused row in focusedItem that the D-pad moves. The key listener
 * set up when the adapter attaches calls tryMoveSelection, which updates focusedItem, asks for
 * both affected rows to be redrawn and scrolls to the new row. onBindViewHolder then marks a row
 * selected only when its position equals focusedItem.
 */
package com.zalravo.innischool_g.common;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravo.innischool_g.R;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> {
	
	ListChunk list;
	public RecyclerAdapter(ListChunk list){
		this.list = list;
	}

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // D-pad up/down moves the focused item
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                // Only key-down is handled, so one press moves the focus by one row rather than
                // two.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return tryMoveSelection(layoutManager, 1);

                        case KeyEvent.KEYCODE_DPAD_UP:
                            return tryMoveSelection(layoutManager, -1);
                    }
                }

                // Returning false lets other keys and key-up events pass on to the default
                // handling.
                return false;
            }
        });


    }
		
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view, parent, false);
		
		return new ItemViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {


        // Selection is set on every bind because recycled holders would otherwise keep the
        // selected state of another row.
        holder.itemView.setSelected(focusedItem == position);

		DynamicValueObject data = list.getDVO(position);

        holder.lessons_name.setText(data.getString("name"));

        int rate = 0;
        // A rate stored as the text "null" is shown as 0%.
        if(!Util.chkNullData(data.getString("rate"),"null"))
             rate =  data.getIntValue("rate");

        holder.lessons_rate_text.setText(rate+"%");

	}

    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        // direction is +1 for down and -1 for up; from item 0, pressing up gives -1, which is out
        // of range and is ignored.
        int tryFocusItem = focusedItem + direction;

        // If still within valid bounds, move the selection, notify to redraw, and scroll
        if (tryFocusItem >= 0 && tryFocusItem < getItemCount()) {
            // Both the old row and the new row are redrawn so the old one loses its highlight and
            // the new one gains it.
            notifyItemChanged(focusedItem);
            focusedItem = tryFocusItem;
            notifyItemChanged(focusedItem);
            lm.scrollToPosition(focusedItem);
            return true;
        }

        return false;
    }

	/**
	 * Focus starts on the first row and is not checked against the list size when the data
	 * changes.
	 */
	private int focusedItem = 0;
	
	class ItemViewHolder extends RecyclerView.ViewHolder {

		public TextView lessons_name;
		public TextView lessons_rate_text;
		public ItemViewHolder(View itemView) {
			super(itemView);
			lessons_name = (TextView)itemView.findViewById(R.id.lessons_name);
			lessons_rate_text = (TextView)itemView.findViewById(R.id.lessons_rate_text);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
