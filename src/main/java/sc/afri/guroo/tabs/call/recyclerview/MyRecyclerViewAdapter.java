/*
 * Binds calls from a Realm collection into the call row layout. Each row's type icon is tinted by
 * call type, and its buttons report to an OnLogItemClickListener. Rows are read through the base
 * adapter's getData(), so positions follow the collection passed to the constructor. The fragment
 * supplies the context for contact lookup, colors and date formatting. Expanded rows are collapsed
 * when they are recycled.
 */
package sc.afri.guroo.tabs.call.recyclerview;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmList;
import io.realm.RealmRecyclerViewAdapter;

import java.util.Locale;

import sc.afri.guroo.R;
import sc.afri.guroo.Util;
import sc.afri.guroo.models.Call;
import sc.afri.guroo.tabs.LogFragment;
import sc.afri.guroo.tabs.call.calllog.OnLogItemClickListener;
import sc.afri.guroo.widget.ExpandableLayout;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Call} and makes a call to the
 * specified {@link OnLogItemClickListener}.
 */
public class MyRecyclerViewAdapter extends RealmRecyclerViewAdapter<Call, MyRecyclerViewAdapter.MyViewHolder> {

    /**
     * This is the same collection handed to the base adapter. Rows are read back through
     * getData().
     */
    private final OrderedRealmCollection<Call> mValues;
    private final OnLogItemClickListener mListener;
    private final OrderedRealmCollection<Call> filterList;

    /**
     * Text highlighted in each row's number.
     */
    private String filtertext = "";
    private LogFragment act;

    /**
     * The fragment's activity becomes the base adapter's context. The true flag turns on the Realm
     * adapter's automatic refresh when the collection changes.
     */
    public MyRecyclerViewAdapter(LogFragment act, OrderedRealmCollection<Call> data, OnLogItemClickListener listener) {
        super(act.getActivity(),data, true);
        mValues = data;
        mListener = listener;
        // An unmanaged RealmList filled with the same Call objects as data.
        filterList = new RealmList<>();
        filterList.addAll(mValues);
        this.act = act;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflater is inherited from the base adapter.
        View itemView = inflater.inflate(R.layout.callitem_main, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // position indexes the base adapter's collection directly.
        holder.data = getData().get(position);
        holder.name.setText(Util.getContactName(act.getContext(), holder.data.getNumber()));

        setHighlightText(holder.number, holder.data.getNumber(), filtertext);

        // Epoch milliseconds stored as a string; parseLong throws on anything non-numeric.
        long longTimeAgo = Long.parseLong(holder.data.getTime());
        holder.time.setText(DateUtils.getRelativeDateTimeString(act.getContext(),
                longTimeAgo, DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));
        holder.duration.setText(Util.formatDuration(holder.data.getDuration()));
        // -1 marks a type code outside 0 to 2.
        int res = -1;
        int tintcolor = R.color.black;
        // Call types: 0 = received, 2 = made, 1 = missed
        if(holder.data.getType() == 0){
            res = R.drawable.ic_call_received;
            tintcolor = R.color.green;
        }else if(holder.data.getType() == 2){
            res = R.drawable.ic_call_made;
            tintcolor = R.color.cyan;
        }else if(holder.data.getType() == 1){
            res = R.drawable.ic_call_missed;
            tintcolor = R.color.red;
            holder.duration.setText("Missed");
        }
        // Each known type tints the icon with its own color: received is green, made is cyan and
        // missed is red.
        if(res != -1) {
            holder.type.setColorFilter(ContextCompat.getColor(act.getContext(), tintcolor));
        }

        holder.type.setImageResource(res);


        // A long press reports the whole call without a position.
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLogClick(holder.data);
                return true;
            }
        });
        // The row's position is read at click time, since rows above it may have been removed.
        View.OnClickListener onc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.call:
                        mListener.onCall(holder.getAdapterPosition(), holder.data);
                        break;
                    case R.id.delete:
                        mListener.onDelete(holder.getAdapterPosition(), holder.data);
                        break;
                    case R.id.save:
                        mListener.onAddToContacts(holder.getAdapterPosition(), holder.data);
                        break;
                    case R.id.more:
                        mListener.onMore(holder.getAdapterPosition(), holder.data);
                        break;
                    default:
                        break;
                }
            }
        };
        holder.delete.setOnClickListener(onc);
        holder.call.setOnClickListener(onc);
        holder.save.setOnClickListener(onc);
        holder.more.setOnClickListener(onc);

        // The save button shows only for numbers not already in contacts. Both branches set it
        // because a recycled holder keeps the previous row's visibility.
        if(Util.contactExists(act.getContext(), holder.data.getNumber())){
            holder.save.setVisibility(View.GONE);
        }else {
            holder.save.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewRecycled(MyViewHolder holder){
        super.onViewRecycled(holder);
        // The cast assumes the row root is an ExpandableLayout. Collapsing it keeps a reused row
        // from opening already expanded for another call.
        ExpandableLayout v  = (ExpandableLayout) holder.mView;
        if(v.isOpened()) {
            v.hide();
        }
    }



    /**
     * Colors the first match of searchText in the lowercased text cyan; with no match, the text is
     * set plain. Example: number "5550123" and searchText "01" give i = 3, so characters 3 and 4
     * are colored.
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
     * Finds each child view of a row once, when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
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
         * The call bound most recently. The listeners read it at click time.
         */
        public Call data;
        public final View mView;

        public MyViewHolder(View view) {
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

}
