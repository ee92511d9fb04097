/*
 * Lists the files in the "豚趣" folder on external storage and lets the user select one, then either
 * delete it after confirmation or send it through a system chooser. curpos holds the selection
 * shared by the list, the adapter highlight and both actions. A delete goes through the
 * EntryDialog, and the removal happens in EntryBack.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.longtu.base.util.ToastUtils;
import com.norvanor.word.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.norvanor.adapter.DownAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.utils.SendUtils;
import net.norvanor.view.EntryDialog;

public class DownListActivity extends BaseActivity implements AdapterView.OnItemClickListener, EntryDialog.EntryListener {

	private ListView lvDowns;

	private TextView tvDelete,tvSend;

	private DownAdapter downAdapter;

	/**
	 * -1 means nothing is selected, and both actions check for that before touching listFiles.
	 */
	private int curpos = -1;

	private List<File> listFiles;

	private File[] files;

	private RelativeLayout rlEmtpy;

	private EntryDialog entryDialog;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_down_list);
	}

	@Override
	public void initViews() {
		lvDowns = (ListView) findViewById(R.id.lvDowns);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		tvSend = (TextView) findViewById(R.id.tvSend);
		rlEmtpy = (RelativeLayout) findViewById(R.id.rlEmtpy);
	}

	@Override
	public void initDatas() {
		setTitle("我的下载");
		listFiles = new ArrayList<File>();
		try {
			// If the folder is missing, listFiles() returns null and files.length throws. The
			// catch then shows the empty view, and no adapter is set.
			files = new File(Environment.getExternalStorageDirectory() + "/豚趣/")
					.listFiles();
			for (int i = 0; i < files.length; i++) {
				listFiles.add(files[i]);
			}
			downAdapter = new DownAdapter(listFiles, this);
			lvDowns.setAdapter(downAdapter);
			if (listFiles.size() == 0) {
				rlEmtpy.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			rlEmtpy.setVisibility(View.VISIBLE);
		}
		entryDialog = new EntryDialog(this);
		entryDialog.setTitle("请确认是否删除？");
		entryDialog.setListener(this);
		entryDialog.setEnable(false);
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	public void setListener() {
		lvDowns.setOnItemClickListener(this);
		tvDelete.setOnClickListener(this);
		tvSend.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDelete:
			if (curpos < 0) {
				ToastUtils.show(this, "请选择删除文件");
			} else {
				// A selected directory is ignored, so the confirmation dialog opens only for plain
				// files.
				if (listFiles.get(curpos).isFile()) {
					entryDialog.setContent(listFiles.get(curpos).getName(),v.getId());
					entryDialog.show();
				}
			}
			break;
		case R.id.tvSend:
			if(curpos < 0){
				ToastUtils.show(this, "请选择发送文件");
			}else{
				// SendUtils builds the send intent for the selected file, and the chooser lets the
				// user pick the target app.
				startActivity(Intent.createChooser(SendUtils.getSendIntent(this, listFiles.get(curpos)), "选择发送方式"));
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		curpos = position;
		downAdapter.setCurPos(curpos);
	}

	@Override
	public void EntryBack(int id, String content) {
		switch (id) {
		case R.id.tvDelete:
			// The file is removed from disk, then from the list. The selection is then reset so
			// that curpos never points past the shortened list.
			listFiles.get(curpos).delete();
			listFiles.remove(curpos);
			curpos = -1;
			downAdapter.setCurPos(-1);
			downAdapter.notifyDataSetChanged();
			if (listFiles.size() == 0) {
				rlEmtpy.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

}
