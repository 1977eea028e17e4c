/*
 * Backs the list of saved word lists. Each row shows a FileEntry's name and word count and has
 * open, email and delete buttons. Rows are inflated once, keep a FileRowHolder in their tag, and
 * are reused. Every bind stores the current FileEntry in each button's tag, so the shared click
 * listeners know which file to act on, and presses go to the FileActionHandler given to the
 * constructor.
 */
package com.mibetia.dict.wordlists;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.enghun.free.R;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

	private final LayoutInflater inflater = LayoutInflater.from(StaticContextApplication.getTopContext());
	private List items = new ArrayList();
	FileActionHandler listener;

	public FileListAdapter(FileActionHandler listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids change whenever setItems reorders or replaces
		// rows.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view;

		if (convertView == null) {
			view = createView(parent);
		} else {
			view = convertView;
		}

		bindView(index, view);
		return view;
	}

	private void bindView(int index, View view) {

		final FileRowHolder holder = (FileRowHolder) view.getTag();

		holder.name.setText(((FileEntry) items.get(index)).name);
		// The file_contains string is a format string filled with the word count.
		holder.count.setText(String.format(StaticContextApplication.getTopContext().getString(R.string.file_contains),
				((FileEntry) items.get(index)).wordCount));

		// Tags are reset on every bind because a recycled row would otherwise still point at the
		// file it showed before.
		holder.deleteButton.setTag(items.get(index));
		holder.openButton.setTag(items.get(index));
		holder.emailButton.setTag(items.get(index));
	}

	private View createView(ViewGroup parent) {
		FileRowHolder holder = new FileRowHolder(this);

		View view = inflater.inflate(R.layout.export_file, parent, false);
		view.setTag(holder);

		holder.name = (TextView) view.findViewById(R.id.file_name);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.emailButton = (Button) view.findViewById(R.id.email);
		holder.openButton = (Button) view.findViewById(R.id.open);
		holder.deleteButton = (Button) view.findViewById(R.id.delete);

		holder.emailButton.setOnClickListener(new EmailClickListener(this));
		holder.openButton.setOnClickListener(new OpenClickListener(this));
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this));

		return view;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the argument do not
	 * touch the rows, then asks attached views to redraw.
	 */
	public void setItems(List files) {
		this.items.clear();
		this.items.addAll(files);
		this.notifyDataSetChanged();
	}

}
