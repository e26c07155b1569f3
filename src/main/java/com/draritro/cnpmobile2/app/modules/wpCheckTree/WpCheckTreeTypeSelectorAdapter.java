/*
 * Lists the selectable check types for a place as translated rows and passes the clicked type's
 * UUID to the form's setNewType. setTypes copies the map's names into a list that fixes row order.
 * Each bind maps a row's name back to its UUID by scanning the map.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WpCheckTreeTypeSelectorAdapter extends RecyclerView.Adapter<WpCheckTreeTypeSelectorAdapter.ViewHolder> {

	private List<String> typeList;
	private Map<UUID, String> typeMap;
	private WpCheckTreePointForm form;

	public WpCheckTreeTypeSelectorAdapter(WpCheckTreePointForm wpCheckTreePointForm) {
		this.form = wpCheckTreePointForm;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text_simple, parent, false);
		return new ViewHolder(form, v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Linear search by the untranslated name. If two types share a name, the first entry in
		// map iteration order wins, so both rows bind that entry's UUID.
		String type = typeList.get(position);
		for (Map.Entry<UUID, String> entry : typeMap.entrySet()) {
			if (entry.getValue().equals(type)) {
				holder.onBind(entry.getKey(), type);
				break;
			}
		}
	}

	public void setTypes(Map<UUID, String> typeMap) {
		this.typeMap = typeMap;
		// Row order follows the map's values() iteration order at the time of the call.
		this.typeList = new ArrayList<String>(typeMap.values());
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// This is zero until setTypes runs, so binding never reads the unset list.
		return typeMap == null ? 0 : typeMap.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView textView;
		private WpCheckTreePointForm form;
		private UUID uuid;

		public ViewHolder(WpCheckTreePointForm form, View itemView) {
			super(itemView);
			this.form = form;
			itemView.setOnClickListener(this);
			textView = (TextView) itemView.findViewById(R.id.list_item_text_simple_text);
		}

		public void onBind(UUID uuid, String text) {
			this.uuid = uuid;
			textView.setText(Translator.translateString(form.getActivity(), WpCheckTreePointForm.TRANSLATOR_MODULE, text));
		}

		@Override
		public void onClick(View v) {
			// uuid is the one set by the latest onBind, so a recycled holder reports the type it
			// currently shows.
			form.setNewType(uuid);
		}
	}
}
