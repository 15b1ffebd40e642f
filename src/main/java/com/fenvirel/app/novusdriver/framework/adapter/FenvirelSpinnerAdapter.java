/*
 * Supplies ItemSpinner rows to a spinner-style AdapterView, drawing each row as a two-line
 * TextView holding getTituloSpinner, and supports prefix filtering. It keeps two lists: objects is
 * what the view shows, and mOriginalValues, created by the first filter run, holds the full set.
 * Once mOriginalValues exists, add, addAll, insert, remove and clear change it instead of objects,
 * and the change reaches objects only at the next filter run. createView serves both getView and
 * getDropDownView and remembers the first empty-title row so that setError can mark it. mLock
 * guards the list copies because Filter runs performFiltering on a worker thread.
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

public class FenvirelSpinnerAdapter extends BaseAdapter {
    private static final String TAG = "FenvirelSpinnerAdapter";
    /**
     * Guards reads and writes of mOriginalValues and objects, which are shared between the
     * filter's worker thread and the callers of add, insert, remove and clear.
     */
    private final Object mLock = new Object();
    private int mResource;
    ItemSpinner defaultItem;
    private int mDropDownResource;
    private int mFieldId = 0;
    private boolean reporte;
    private boolean mNotifyOnChange = true;
    private Context mContext;
    /**
     * Null until the first performFiltering call; from then on it is the full list, and objects
     * holds only the latest filter result.
     */
    private ArrayList<ItemSpinner> mOriginalValues;
    private ArrayFilter mFilter;
    private LayoutInflater mInflater;
    /**
     * TextView of a row with an empty title, used by setError; it is null while no such row is
     * held.
     */
    private TextView mEmptyText;
    List<ItemSpinner> objects;

    public FenvirelSpinnerAdapter(Context context, int resource , List<ItemSpinner> objects, boolean addEmpty) {
        init(context, resource, objects, addEmpty);
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so add, addAll, insert, remove
     * and clear on it throw UnsupportedOperationException until a filter run has created
     * mOriginalValues.
     */
    public FenvirelSpinnerAdapter(Context context, int resource, ItemSpinner[] objects, boolean addEmpty) {
        init(context, resource, Arrays.asList(objects), addEmpty);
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
            // mFieldId is 0 as set by init, so the whole inflated layout must itself be a
            // TextView; any other root type ends in the IllegalStateException below.
            if(mFieldId == 0){
                text = (TextView) view;
            }else{
                text = view.findViewById(mFieldId);
            }
        }catch(ClassCastException e){
            Utils.log(TAG,e);
            throw new IllegalStateException("FenvirelSpinnerAdapter requires the resource ID to be a TextView" , e);
        }

        ItemSpinner item = (ItemSpinner) getItem(position);
        String tituloSpinner = "";
        if(item != null) tituloSpinner = item.getTituloSpinner();
        text.setText(tituloSpinner);
        // Lets the title wrap and makes every row exactly two lines tall, so short and long titles
        // take the same height.
        text.setSingleLine(false);
        text.setLines(2);
        // Keeps the first row drawn with an empty title as the target for setError. A target
        // reused for a titled item is dropped, so the next empty-title row drawn takes its place.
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
        // Does nothing until a row with an empty title has been drawn.
        if(mEmptyText != null){
            mEmptyText.setError(mError);
        }
    }
    private void init(Context context, int resource , List<ItemSpinner> objects, boolean addEmpty) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objects =  objects;
        mResource = resource;
        // Dropdown rows use the same layout as the closed view unless setDropDownViewResource
        // replaces it.
        mDropDownResource = resource;
        mFieldId = 0;
        reporte = addEmpty;
    }


    public void add(ItemSpinner object) {
        synchronized (mLock) {
            // After a filter run the item goes into the full list and shows only when the filter
            // runs again; the notifyDataSetChanged that follows redraws the unchanged objects.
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
        this.mDropDownResource = resource;
    }


    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, mDropDownResource);
    }


    public Filter getFilter() {
        // Created once and reused, so every caller shares the same filter and its state.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        @SuppressLint("DefaultLocale")
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first run snapshots the current objects as the full list that every later run
            // filters from.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(objects);
                }
            }

            // With no prefix, the result is a copy of the whole list, which brings back everything
            // after an earlier narrowing.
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
                    // Matching uses toString, not getTituloSpinner, lowercased in the default
                    // locale. For example, an item whose text is "Santa Rosa" matches the prefix
                    // "sa" through the whole text and "ro" through its second word, but "nta"
                    // matches neither.
                    final String valueText = value.toString().toLowerCase();

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(value);
                                // Stopping at the first matching word adds an item only once even
                                // when several of its words match.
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
            // The result list becomes objects directly. An empty result invalidates the view, and
            // a non-empty one refreshes it.
            objects = (List<ItemSpinner>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
