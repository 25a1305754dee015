/*
 * Connects an ItemTouchHelper to a list adapter through ItemTouchHelperContract. A long press
 * starts a vertical drag, and each step of the drag reports the source and target adapter
 * positions to onRowMoved. The start of a drag is forwarded as onRowSelected and its end as
 * onRowClear. Swiping is turned off.
 */
package classes;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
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
            // Only UP and DOWN are allowed, so a row cannot be dragged sideways; swipe flags are
            // zero to match isItemViewSwipeEnabled.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so onRowMoved has to reorder
        // the adapter's data itself.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder source, int actionState) {
        // Any non-idle state means a drag has begun, and only the rearrange adapter's holder type
        // is passed on.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if(source instanceof ImageRearrengeAdapter.CustomViewHolder) {
                mAdapter.onRowSelected((ImageRearrengeAdapter.CustomViewHolder) source);
            }

        }

        super.onSelectedChanged(source, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {
        // super runs first so the helper resets the view before the adapter restyles it.
        super.clearView(recyclerView, viewHolder);

        if(viewHolder instanceof ImageRearrengeAdapter.CustomViewHolder) {
            mAdapter.onRowClear((ImageRearrengeAdapter.CustomViewHolder) viewHolder);
        }
    }

    public interface ItemTouchHelperContract {

        void onRowSelected(ImageRearrengeAdapter.CustomViewHolder myViewHolder);

        void onRowClear(ImageRearrengeAdapter.CustomViewHolder myViewHolder);

        void onRowMoved(int from, int to);
    }
}
