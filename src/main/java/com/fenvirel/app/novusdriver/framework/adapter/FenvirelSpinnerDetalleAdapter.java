/*
 * Supplies ItemSpinner rows to a spinner-style AdapterView as two-line TextViews showing
 * getTituloSpinner, with prefix filtering through getFilter. The full list moves into
 * mOriginalValues on the first filter run; after that, add, addAll, insert, remove and clear edit
 * that full list, and objects, the shown list, changes only when the filter publishes a new
 * result. getView and getDropDownView both go through createView, which also tracks an empty-title
 * row for setError. init does not set mDropDownResource, so getDropDownView inflates whatever
 * layout setDropDownViewResource last stored.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.modelo.ItemSpinner;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FenvirelSpinnerDetalleAdapter extends BaseAdapter {
    private static final String TAG = "FenvirelSpinnerDetalleAdapter";
    /**
     * Lock shared by the filter's worker-thread copies and the public list edits, so that a copy
     * never overlaps a change.
     */
    private final Object mLock = new Object();
    private int mResource;
    ItemSpinner defaultItem;
    private int mDropDownResource;
    private int mFieldId = 0;
    private boolean mNotifyOnChange = true;
    private Context mContext;
    /**
     * Stays null until performFiltering first runs; afterwards it is the full set, and objects is
     * only the current filtered view of it.
     */
    private ArrayList<ItemSpinner> mOriginalValues;
    private ArrayFilter mFilter;
    private LayoutInflater mInflater;
    /**
     * Row whose title is empty, kept as the target of setError, or null if none is held.
     */
    private TextView mEmptyText;
    List<ItemSpinner> objects;

    public FenvirelSpinnerDetalleAdapter(Context context, int resource , List<ItemSpinner> objects) {
        init(context, resource, objects);
    }

    /**
     * The list wraps the array at a fixed size, so list edits throw UnsupportedOperationException
     * before the first filter run.
     */
    public FenvirelSpinnerDetalleAdapter(Context context, int resource, ItemSpinner[] objects) {
        init(context, resource, Arrays.asList(objects));
    }

    public Context getContext(){
        return mContext;
    }

    public int getCount() {
        return objects.size();
    }

    public Object getItem(int position) {
        return objects.get(position);
    }


    public long getItemId(int position) {
        ItemSpinner itemSpinner = objects.get(position);
        // Gives -1 for a null item rather than calling getId on it.
        return itemSpinner != null ? itemSpinner.getId() : -1;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, mResource);
    }

    private View createView(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        TextView text;
        if (convertView == null) {
            view = mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        try{
            // Because init always sets mFieldId to 0, the row layout's root must be a TextView;
            // otherwise the cast fails and is rethrown as IllegalStateException.
            if(mFieldId == 0){
                text = (TextView) view;
            }else{
                text = view.findViewById(mFieldId);
            }
        }catch(ClassCastException e){
            Utils.log(TAG,e);
            throw new IllegalStateException("FenvirelSpinnerDetalleAdapter requires the resource ID to be a TextView" , e);
        }

        ItemSpinner item = (ItemSpinner) getItem(position);
        String tituloSpinner = "";
        if(item != null) tituloSpinner = item.getTituloSpinner();
        text.setText(tituloSpinner);
        // Multi-line text fixed at two lines keeps every row the same height, whatever the title
        // length.
        text.setSingleLine(false);
        text.setLines(2);
        // The first empty-title row drawn becomes the setError target. A target reused for a
        // titled item is dropped, so the next empty-title row drawn takes its place.
        if(tituloSpinner.equals("")){
            if(mEmptyText == null){
                mEmptyText = text;
            }
        }else if(text == mEmptyText){
            mEmptyText = null;
        }
        return view;
    }

    public void setError(String mError){
        // Has no effect until some row with an empty title has been drawn.
        if(mEmptyText != null){
            mEmptyText.setError(mError);
        }
    }

    private void init(Context context, int resource , List<ItemSpinner> objects) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objects =  objects;
        mResource = resource;
        mFieldId = 0;

    }


    public void add(ItemSpinner object) {
        synchronized (mLock) {
            // With mOriginalValues in place the new item lands in the full list and stays out of
            // objects until the next filter run, although the view is still notified.
            if (mOriginalValues != null) {
                mOriginalValues.add(object);
            } else {
                objects.add(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }


    public void addAll(ItemSpinner... items) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                Collections.addAll(mOriginalValues, items);
            } else {
                Collections.addAll(objects, items);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }


    public void insert(ItemSpinner object, int index) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.add(index, object);
            } else {
                objects.add(index, object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }


    public void remove(ItemSpinner object) {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.remove(object);
            } else {
                objects.remove(object);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }


    public void clear() {
        synchronized (mLock) {
            if (mOriginalValues != null) {
                mOriginalValues.clear();
            } else {
                objects.clear();
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }


    public void setDropDownViewResource(int resource) {
        // The only place in this class that sets the dropdown layout, which getDropDownView needs.
        this.mDropDownResource = resource;
    }


    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, mDropDownResource);
    }


    public Filter getFilter() {
        // Built lazily and kept, so repeated calls return the same filter.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        @SuppressLint("DefaultLocale")
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Snapshot taken once, on the first run, of whatever objects held at that moment.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(objects);
                }
            }

            // An empty or null prefix yields a copy of the full list, which undoes any earlier
            // narrowing.
            if (prefix == null || prefix.length() == 0) {
                List<ItemSpinner> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                List<ItemSpinner> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mOriginalValues);
                }

                final int count = values.size();
                final List<ItemSpinner> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final ItemSpinner value = values.get(i);
                    // The match is against the lowercased toString, not the title drawn in the
                    // row. A prefix matches if the whole text starts with it or any
                    // space-separated word does; "Puerto Nuevo" matches "nu" through its second
                    // word, while "evo" does not match.
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                // Leaving the word loop at the first hit keeps each item in the
                                // result at most once.
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }


        protected void publishResults(CharSequence constraint, FilterResults results) {
            // objects is replaced by the published list itself; a zero count calls
            // notifyDataSetInvalidated, and any other count calls notifyDataSetChanged.
            objects = (List<ItemSpinner>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
