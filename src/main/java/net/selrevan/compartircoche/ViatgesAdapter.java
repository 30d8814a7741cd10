/*
 * Feeds a JSON array of day objects to a list view, one row per element. Each row shows the
 * element's dia text and, from the first entry of its viatges array, a car or pedestrian icon in
 * either the outbound or the return slot. setNewArray replaces the array and makes the list
 * redraw.
 */
package net.selrevan.compartircoche;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViatgesAdapter extends BaseAdapter {

	private final Activity context;
	private JSONArray dias;

	public ViatgesAdapter(Context context, JSONArray dias) {
		this.context = (Activity) context;
		this.dias = dias;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		// Every call inflates a new row with a fresh ViewHolder, since rowView is always null here
		// and convertView is not read.
		if (rowView == null) {

			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.rowlayout, null);
			// configure view holder
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.textdia = rowView.findViewById(R.id.label);
			viewHolder.icondireccio = rowView
					.findViewById(R.id.icondireccio);
			viewHolder.icontipus = rowView
					.findViewById(R.id.icontipus);
			viewHolder.icondirecciotorna = rowView
					.findViewById(R.id.icondirecciotorna);
			viewHolder.icontipustorna = rowView
					.findViewById(R.id.icontipustorna);
			rowView.setTag(viewHolder);
		}
		JSONObject dia = null;
		try {
			dia = dias.getJSONObject(position);
			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			holder.textdia.setText(dia.getString("dia"));
		} catch (JSONException e) {

			e.printStackTrace();
		}

		try {
			// Only the first trip of the day is shown. A missing key or an empty viatges array
			// throws JSONException, which is swallowed and leaves the row's icons as they were
			// inflated.
			JSONObject viatge = dia.getJSONArray("viatges").getJSONObject(0);
			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			// Branches are tried in order and only one applies, so a car trip with both torna and
			// marxa true shows only the return icons. Example: iscotxe true, torna false, marxa
			// true takes the second branch and puts the car image in the outbound slot.
			if (viatge.getBoolean("iscotxe") && viatge.getBoolean("torna")) {
				holder.icontipustorna.setVisibility(View.VISIBLE);
				holder.icontipustorna.setImageResource(R.drawable.car);
				holder.icondirecciotorna.setVisibility(View.VISIBLE);
			} else if (viatge.getBoolean("iscotxe")
					&& viatge.getBoolean("marxa")) {
				holder.icontipus.setVisibility(View.VISIBLE);
				holder.icontipus.setImageResource(R.drawable.car);
				holder.icondireccio.setVisibility(View.VISIBLE);
			} else if (viatge.getBoolean("ispersona")
					&& viatge.getBoolean("torna")) {
				holder.icontipustorna.setVisibility(View.VISIBLE);
				holder.icontipustorna.setImageResource(R.drawable.peaton);
				holder.icondirecciotorna.setVisibility(View.VISIBLE);
			} else if (viatge.getBoolean("ispersona")
					&& viatge.getBoolean("marxa")) {
				holder.icontipus.setVisibility(View.VISIBLE);
				holder.icontipus.setImageResource(R.drawable.peaton);
				holder.icondireccio.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {

		}

		return rowView;
	}

	@Override
	public int getCount() {
		// Requires dias to be non-null; the constructor and setNewArray store whatever they are
		// given.
		return dias.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject dia = null;
		try {
			// An index outside the array throws JSONException here, so the method then returns
			// null.
			dia = dias.getJSONObject(position);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return dia;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change meaning when the array is replaced.
		return position;
	}

	public void setNewArray(JSONArray json) {
		this.dias = json;

		this.notifyDataSetChanged();

	}

	static class ViewHolder {
		public TextView textdia;
		public ImageView icondireccio;
		public ImageView icontipus;
		public ImageView icondirecciotorna;
		public ImageView icontipustorna;
	}

}
