/*
 * Shows a list of calls in a RecyclerView, with each row holding a contact name, a highlighted
 * number, a relative time, a duration and a type icon, and routes each row's button clicks to an
 * OnLogItemClickListener. The adapter keeps the caller's full list in mValues and a copy in
 * filterList. Binding, item count and removal all read filterList. filter rebuilds filterList from
 * mValues on a background thread and swaps it in on the UI thread. The last filter text also sets
 * which digits of each number are colored cyan.
 */
package sc.afri.guroo.tabs.call.calllog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import sc.afri.guroo.R;
import sc.afri.guroo.Util;
import sc.afri.guroo.images.CropCircleTransformation;
import sc.afri.guroo.models.Call;
import sc.afri.guroo.widget.ExpandableLayout;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.ViewHolder> {

    /**
     * The caller's full list, held by reference. filter always matches against this list, so every
     * filter result is rebuilt from it.
     */
    private final ArrayList<Call> mValues;
    private final OnLogItemClickListener mListener;
    /**
     * Used for contact lookups, Picasso loads and date formatting during binding, and cast to
     * Activity in filter.
     */
    Context cxt;
    /**
     * Holds the last text passed to filter. Binding highlights it in each number, and the
     * UI-thread step of filter compares against it to drop stale results.
     */
    String filtertext = "";

    /**
     * The calls actually shown. getItemCount, onBindViewHolder and removeItem read this list and
     * never mValues.
     */
    private final ArrayList<Call> filterList;

    public LogAdapter(Context cxt, ArrayList<Call> items, OnLogItemClickListener listener) {
        mValues = items;
        mListener = listener;
        this.cxt = cxt;
        // A separate list, so filtering and removal can change what is shown without altering the
        // caller's mValues.
        filterList = new ArrayList<>();
        filterList.addAll(mValues);

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.callitem_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder){
        super.onViewRecycled(holder);
        // The cast assumes the root of callitem_main is an ExpandableLayout. Collapsing it here
        // stops a recycled row from appearing already open for a different call.
        ExpandableLayout v  = (ExpandableLayout) holder.mView;
        if(v.isOpened()) {
            v.hide();
        }
    }


    /**
     * Colors the first case-insensitive match of searchText in text cyan. Only text is lowercased,
     * so searchText is expected in lowercase. Example: text "+2481234" and searchText "123" give i
     * = 4, so characters 4 up to 7 are colored. With no match, the number is set as plain text.
     */
    private void setHighlightText(TextView textView, String text, String searchText){
        Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
        int i = text.toLowerCase(Locale.getDefault()).indexOf(searchText);

        if(i != -1) {
            spanText.setSpan(new ForegroundColorSpan(Color.CYAN), i, i + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanText, TextView.BufferType.SPANNABLE);
        }else{
            textView.setText(text, TextView.BufferType.NORMAL);
        }
    }

    /**
     * Drops the row from the shown list, animates its removal and returns true. mValues keeps the
     * call, so the next filter rebuilds from mValues and shows the call again if it matches.
     * Example: with 3 rows, position 3 fails the size check and the method returns false. position
     * must not be negative, because remove throws for it.
     */
    public boolean removeItem(int position){
        boolean res = false;
        if(filterList.size() >= position+1) {
            filterList.remove(position);
            notifyItemRemoved(position);


            res = true;
        }
        return res;
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position indexes filterList, the shown list.
        holder.mItem = filterList.get(position);
        holder.name.setText(Util.getContactName(cxt, holder.mItem.getNumber()));

        setHighlightText(holder.number, holder.mItem.getNumber(), filtertext);

        // getTime holds epoch milliseconds as a string, and parseLong throws on a non-numeric
        // value. Calls within the last week show as a relative day with the time of day; older
        // calls show as a date.
        long longTimeAgo = Long.parseLong(holder.mItem.getTime());
        holder.time.setText(DateUtils.getRelativeDateTimeString(cxt,
                longTimeAgo, DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));
        holder.duration.setText(Util.formatDuration(holder.mItem.getDuration()));
        int res = -1;
        // Call types: 0 = received, 2 = made, 1 = missed
        if(holder.mItem.getType() == 0){
            res = R.drawable.ic_call_received;
        }else if(holder.mItem.getType() == 2){
            res = R.drawable.ic_call_made;
        }else if(holder.mItem.getType() == 1){
            res = R.drawable.ic_call_missed;
            // A missed call shows this label in place of its formatted duration.
            holder.duration.setText("Missed");
        }
        // A type code outside 0 to 2 leaves res at -1, and no icon is loaded.
        if(res != -1) {
            Picasso.with(cxt).load(res)
                    .transform(new CropCircleTransformation())
                    .into(holder.type);
        }

        // A long press reports the whole call without a position.
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLogClick(holder.mItem);
                return true;
            }
        });
        // The row's position is read at click time, since rows above it may have been removed.
        View.OnClickListener onc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.call:
                        mListener.onCall(holder.getAdapterPosition(), holder.mItem);
                        break;
                    case R.id.delete:
                        mListener.onDelete(holder.getAdapterPosition(), holder.mItem);
                        break;
                    case R.id.save:
                        mListener.onAddToContacts(holder.getAdapterPosition(), holder.mItem);
                        break;
                    case R.id.more:
                        mListener.onMore(holder.getAdapterPosition(), holder.mItem);
                        break;
                    default:
                        break;
                }
            }
        };
        // One listener serves all four buttons and tells them apart by view id.
        holder.delete.setOnClickListener(onc);
        holder.call.setOnClickListener(onc);
        holder.save.setOnClickListener(onc);
        holder.more.setOnClickListener(onc);

        // Both branches set the visibility because a recycled holder keeps the previous row's
        // setting.
        if(Util.contactExists(cxt, holder.mItem.getNumber())){
            holder.save.setVisibility(View.GONE);
        }else {
            holder.save.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return filterList != null?filterList.size():0;
    }

    /**
     * Finds each child view of a row once, when the row is created, so binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView number;
        public final TextView time;
        public final TextView duration;

        public final ImageView type;
        public final ImageButton call;
        public final ImageButton save;
        public final ImageButton delete;
        public final ImageButton more;

        /**
         * The call bound most recently. The listeners read it when clicked, so they report
         * whichever call the holder currently shows.
         */
        public Call mItem;
        public final View mView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            number =  (TextView) view.findViewById(R.id.number);
            time = (TextView) view.findViewById(R.id.time);
            duration = (TextView) view.findViewById(R.id.duration);
            type = (ImageView) view.findViewById(R.id.type);
            delete = (ImageButton) view.findViewById(R.id.delete);
            call = (ImageButton) view.findViewById(R.id.call);
            save = (ImageButton) view.findViewById(R.id.save);
            more = (ImageButton) view.findViewById(R.id.more);


        }

        @Override
        public String toString() {
            return super.toString() + " ' '";
        }
    }
    /**
     * Matches mValues on a new thread, then swaps them into filterList and refreshes on the UI
     * thread, since the shown list and adapter notifications belong there. cxt must be an
     * Activity or the cast throws. Empty or null text restores every call. Otherwise a call stays
     * when its number contains text, ignoring case.
     */
    public void filter(final String text) {
        // Set before the thread starts. A later filter call overwrites it, so the older thread's
        // result fails the check on the UI thread.
        filtertext = text;
        Thread a = new Thread(new Runnable() {
            @Override
            public void run() {
                // Matches are collected apart, as the shown list may only change on the UI thread
                final ArrayList<Call> found = new ArrayList<>();

                // If there is no search value, then add all original list items to filter list
                if (TextUtils.isEmpty(text)) {
                    found.addAll(mValues);
                }
                else {
                    // Iterate in the original List and add it to filter list...
                    for (Call item : mValues) {
                        // Example: number "+2481234" matches text "812" but not "321".
                        if (item.getNumber().toLowerCase().contains(text.toLowerCase())) {
                            // Adding Matched items
                            found.add(item);
                        }
                    }
                }

                ((Activity)cxt).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A filter overtaken by newer text is dropped.
                        if (TextUtils.equals(text, filtertext)) {
                            // The list is cleared and refilled only on the UI thread, so the shown
                            // list does not change while a layout pass is running.
                            filterList.clear();
                            filterList.addAll(found);
                        }
                        // Runs even when the result is dropped, so rows rebind with the newest
                        // filtertext highlight.
                        notifyDataSetChanged();

                    }
                });
            }
        });
        a.start();

    }
}
