/*
 * Backs an expandable list with a list of group titles and a map from each title to its child
 * titles. Both group and child rows use Android's built-in one-line layouts and show the title as
 * text. getHijos is the shared lookup from a group position to its children, used for both
 * counting and fetching them.
 */
package torriren.imparcialhd.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The drawer's groups and their children, looked up by group title. A group without an entry in
 * the map has no children.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used only for its layout inflater when a row has to be created.
	 */
	private Activity context;
	private List<String> grupos;
	private Map<String, List<String>> items;

	public ExpandableListAdapter(Activity context, List<String> grupos,
			Map<String, List<String>> items) {
		this.context = context;
		this.grupos = grupos;
		this.items = items;
	}

	/**
	 * Goes from position to title, then from title to children, so duplicate titles in grupos
	 * share one child list.
	 */
	private List<String> getHijos(int groupPosition) {
		return items.get(grupos.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		return grupos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<String> hijos = getHijos(groupPosition);
		// A title with no map entry reports 0 children rather than failing.
		if (hijos == null)
			return 0;
		return hijos.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grupos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getHijos(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs restart in each group, so the first child of every group has ID 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. Its text is always set again, so it never shows a stale
		// title.
		if (convertView == null)
			convertView = context.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		TextView txtGrupo = (TextView) convertView.findViewById(android.R.id.text1);
		txtGrupo.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = context.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView txtHijo = (TextView) convertView.findViewById(android.R.id.text1);
		txtHijo.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	// Children must be selectable for the drawer's child clicks to arrive.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
