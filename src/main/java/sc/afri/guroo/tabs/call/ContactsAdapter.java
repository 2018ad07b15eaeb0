package sc.afri.guroo.tabs.call;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.PhoneNumber;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sc.afri.guroo.R;
import sc.afri.guroo.images.CropCircleTransformation;

/**
 * Shows a list of contacts, each with a name, its first phone number and a placeholder picture,
 * and passes row and call-button taps to a listener. mValues holds every contact; filterList holds
 * the subset on screen and is what the adapter counts and binds. filter rebuilds that subset on a
 * background thread and swaps it in on the UI thread only if the text has not changed meanwhile,
 * and binding highlights the latest filter text inside each number.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    /**
     * The full list as passed in; filter always searches this, never filterList.
     */
    private final List<Contact> mValues;
    /**
     * Starts with every contact, so the whole list shows before any filter runs.
     */
    private final List<Contact> filterList;

    private final OnContactItemClickListener mListener;
    Context cxt;
    /**
     * Latest filter text, used both for highlighting and to drop results of older filters.
     */
    String filtertext = "";

    public ContactsAdapter(Context cxt, List<Contact> items, OnContactItemClickListener listener) {

        mValues = items;
        mListener = listener;
        this.cxt = cxt;
        filterList = new ArrayList<>();
        filterList.addAll(mValues);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactitem, parent, false);
        return new ViewHolder(view);

    }

    /**
     * Removes spaces from both strings, then finds the first place the lowercased number contains
     * the search text and colours that stretch cyan; "077 12 34" searched for "12" shows "0771234"
     * with characters 3 to 5 coloured. With no match the plain number is shown.
     */
    private void setHighlightText(TextView tv, String text, String search) {
        text = text.trim().replace(" ", "");
        search = search.trim().replace(" ", "");

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        int i = text.toLowerCase(Locale.getDefault()).indexOf(search);
        if (i != -1) {
            spannable.setSpan(new ForegroundColorSpan(Color.CYAN), i, i + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.NORMAL), i, i + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannable, TextView.BufferType.SPANNABLE);

        } else
            tv.setText(text, TextView.BufferType.NORMAL);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        holder.mItem = filterList.get(position);
        holder.name.setText(holder.mItem.getDisplayName());
        // Only the first phone number of each contact is shown, matched and highlighted.
        holder.phone.setText(holder.mItem.getPhoneNumbers().get(0).getNumber());
        setHighlightText(holder.phone, holder.mItem.getPhoneNumbers().get(0).getNumber(), filtertext);

        // Every row loads the same placeholder drawable, cropped to a circle.
        Picasso.with(cxt).load(R.drawable.placeholder).placeholder(R.drawable.placeholder).transform(new CropCircleTransformation()).into(holder.image);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // mItem is reassigned on each bind, so the tap reports the contact currently
                    // in this row.
                    mListener.onContactClick(holder.mItem);
                }
            }
        });

        holder.callbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCallClicked(holder.mItem);
            }
        });


    }

    @Override
    public int getItemCount() {
        return filterList != null ? filterList.size() : 0;
    }

    /**
     * The highlight text is stored at once. Matches are found on a new background thread, then
     * put into filterList and announced on the UI thread. Empty text restores the full list. Otherwise
     * matching is case-insensitive against the first number without spaces, so "077 12 34" matches
     * "1234".
     */
    public void filter(final String text) {
        filtertext = text;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List<Contact> found = new ArrayList<>();
                if (TextUtils.isEmpty(text)) {
                    // Empty text restores a copy of every contact.
                    found.addAll(mValues);
                } else {
                    for (Contact item : mValues) {
                        if (item.getPhoneNumbers().get(0).getNumber().trim().replace(" ", "").toLowerCase().contains(text.toLowerCase())) {
                            found.add(item);
                        }
                    }

                }

                ((Activity) cxt).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A filter overtaken by newer text is dropped.
                        if (TextUtils.equals(text, filtertext)) {
                            filterList.clear();
                            filterList.addAll(found);
                        }
                        // Runs in both cases, so a dropped result only redraws the list already
                        // shown.
                        notifyDataSetChanged();
                    }
                });


            }
        };

        // A new thread per call; several may run at once, and the text check above keeps only the
        // latest result.
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * Caches the views of one contactitem row, along with the contact last bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name;
        public final TextView phone;
        public final ImageView image;
        public Contact mItem;
        ImageButton callbtn;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            phone = (TextView) view.findViewById(R.id.phone);
            image = (ImageView) view.findViewById(R.id.img);
            callbtn = (ImageButton) view.findViewById(R.id.callbtn);
        }

        @Override
        public String toString() {
            return super.toString() + " '";
        }
    }
}
