/*
 * Lets the user reorder RecyclerView rows by long-press dragging and forwards the moves to an
 * adapter implementing ItemTouchHelperContract. Rows drag in all four directions, and swiping is
 * off. onMove reports each step with adapter positions. onSelectedChanged and clearView tell the
 * adapter when a row is picked up and dropped, but only for EditMejaAdapter.MyViewHolder rows.
 */
package com.welrivio.welrivio;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private Context _context;
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(Context _context, ItemTouchHelperContract mAdapter) {
        this._context = _context;
        this.mAdapter = mAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true reports every move as done, so ItemTouchHelper keeps dragging the row;
        // onRowMoved has to move the data itself.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, which is dragging here since swiping is disabled, marks the row
        // selected; the idle call carries a null holder and fails the instanceof check anyway.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof EditMejaAdapter.MyViewHolder) {
                EditMejaAdapter.MyViewHolder myViewHolder = (EditMejaAdapter.MyViewHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs when the drag ends, so the adapter can reset whatever onRowSelected changed on the
        // row.
        if (viewHolder instanceof EditMejaAdapter.MyViewHolder) {
            EditMejaAdapter.MyViewHolder myViewHolder = (EditMejaAdapter.MyViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }

    }

    /**
     * onBindViewHolder is declared in this contract, but this callback never calls it.
     */
    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(EditMejaAdapter.MyViewHolder myViewHolder);

        void onRowClear(EditMejaAdapter.MyViewHolder myViewHolder);

        void onBindViewHolder(EditMejaAdapter.MyViewHolder holder, int position);

    }
}
