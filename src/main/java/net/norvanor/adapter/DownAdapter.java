/*
 * Fills a list of local files, one row per File, with an icon chosen from the name's extension,
 * the name, and a line with the last-modified date and a size. The checked row is held in curpos:
 * setCurPos stores it and redraws, and getView shows the checked drawable only on that row. Rows
 * reuse a Down_item holder kept in the view tag, so each call resets the check mark and icon
 * before setting them. Reading the size can throw, and getView catches any exception so the row is
 * still returned.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvanor.word.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import net.norvanor.utils.Contact;

public class DownAdapter extends BaseAdapter {
	private List<File> files;
	private Context context;
	/**
	 * Formats sizes with three decimals and at least one integer digit, so 2.5 becomes 2.500.
	 */
	private DecimalFormat df = new DecimalFormat("##0.000"); 
	/**
	 * Position of the checked row; -1 matches no position, so no row starts checked.
	 */
	private int curpos=-1;
	public DownAdapter(List<File> files, Context context) {
		this.files = files;
		this.context = context;
	}

	public void setCurPos(int position){
		curpos = position;
		// Redraws the visible rows so the row that was checked before falls back to the unchecked
		// drawable.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Down_item down_item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.down_item, null);
			down_item = new Down_item();
			down_item.ivIco = (ImageView) convertView
					.findViewById(R.id.ivIco);
			down_item.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			down_item.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			down_item.ivCheck = (ImageView) convertView
					.findViewById(R.id.ivCheck);
			convertView.setTag(down_item);
		} else {
			down_item = (Down_item) convertView.getTag();
		}
		
		try {
			// A recycled row may still show the checked drawable, so it is reset to unchecked
			// before the position is tested.
			down_item.ivCheck.setImageResource(R.drawable.ic_register_n);
			if(curpos == position){
				down_item.ivCheck.setImageResource(R.drawable.ic_register_s);
			}
			final File file = files.get(position);
			if (file != null) {
				// Default icon first, so a recycled row never keeps another file's icon when no
				// extension below matches.
				down_item.ivIco.setImageResource(R.drawable.icon_unknown);
				String name = file.getName();
				String path = file.getAbsolutePath();
				if (!StringUtils.isEmpty(name))
					down_item.tvName.setText(name);
				// Each test checks, on the lower-cased name, that the extension's last index
				// equals the length minus its size, i.e. the name ends with it: for "Report.DOCX"
				// (length 11) ".docx" sits at 6 = 11 - 5, so the doc icon is used; a ".pptx" name
				// fails the ".ppt" test because that index is the length minus 5.
				if ((name.toLowerCase().lastIndexOf(".pptx") > -1&&name.toLowerCase().lastIndexOf(".pptx")==name.length()-5)
						|| (name.toLowerCase().lastIndexOf(".ppt") > -1&&name.toLowerCase().lastIndexOf(".ppt")==name.length()-4)) {
					down_item.ivIco.setImageResource(R.drawable.icon_ppt);
				}else if((name.toLowerCase().lastIndexOf(".docx") > -1&&name.toLowerCase().lastIndexOf(".docx")==name.length()-5)||(name.toLowerCase().lastIndexOf(".doc") > -1&&name.toLowerCase().lastIndexOf(".doc")==name.length()-4)){
					down_item.ivIco.setImageResource(R.drawable.icon_doc);
				}else if((name.toLowerCase().lastIndexOf(".xlsx") > -1&&name.toLowerCase().lastIndexOf(".xlsx")==name.length()-5)||(name.toLowerCase().lastIndexOf(".xls") > -1&&name.toLowerCase().lastIndexOf(".xls")==name.length()-4)){
					down_item.ivIco.setImageResource(R.drawable.icon_xls);
				}else if(name.toLowerCase().lastIndexOf(".rar") > -1&&name.toLowerCase().lastIndexOf(".rar")==name.length()-4){
					down_item.ivIco.setImageResource(R.drawable.icon_rar);
				}else if(name.toLowerCase().lastIndexOf(".apk") > -1&&name.toLowerCase().lastIndexOf(".apk")==name.length()-4){
					down_item.ivIco.setImageResource(R.drawable.icon_exe);
				}else if(name.toLowerCase().lastIndexOf(".pdf") > -1&&name.toLowerCase().lastIndexOf(".pdf")==name.length()-4){
					down_item.ivIco.setImageResource(R.drawable.icon_pdf);
				}else if(name.toLowerCase().lastIndexOf(".txt") > -1&&name.toLowerCase().lastIndexOf(".txt")==name.length()-4){
					down_item.ivIco.setImageResource(R.drawable.icon_text);
				}else if(name.toLowerCase().lastIndexOf(".mp4") > -1&&name.toLowerCase().lastIndexOf(".mp4")==name.length()-4){
					down_item.ivIco.setImageResource(R.drawable.list_music_m4a);
				}else if(name.toLowerCase().lastIndexOf(".zip") > -1&&name.toLowerCase().lastIndexOf(".zip")==name.length()-4){
					down_item.ivIco.setImageResource(R.drawable.icon_zip);
				}else if((name.toLowerCase().lastIndexOf(".png") > -1&&name.toLowerCase().lastIndexOf(".png")==name.length()-4)||(name.toLowerCase().lastIndexOf(".jpg") > -1&&name.toLowerCase().lastIndexOf(".jpg")==name.length()-4)
						||(name.toLowerCase().lastIndexOf(".bmp") > -1&&name.toLowerCase().lastIndexOf(".bmp")==name.length()-4)||(name.toLowerCase().lastIndexOf(".gif") > -1&&name.toLowerCase().lastIndexOf(".gif")==name.length()-4)
						||(name.toLowerCase().lastIndexOf(".jpeg") > -1&&name.toLowerCase().lastIndexOf(".jpeg")==name.length()-5)){
					ImageLoader.getInstance().displayImage("file://"+path, down_item.ivIco);
				}
				// The date comes from the shared Contact.df formatter and is followed by two
				// spaces and the size from getFileSizes, whose exception is caught below.
				down_item.tvContent.setText(Contact.df.format(new Date(file.lastModified()))+"  "+getFileSizes(file));
			}
		} catch (Exception e) {
			// the size could not be read: no stale date and size of another file
			down_item.tvContent.setText("");
		}

		return convertView;
	}

	class Down_item {
		ImageView ivIco;
		private TextView tvName;
		private TextView tvContent;
		ImageView ivCheck;
	}
	/**
	 * 获取指定文件大小
	 */
	private String getFileSizes(File f) throws Exception{
	 // Takes the byte count from FileInputStream.available() and closes the stream in finally even
	 // if that call throws; a missing file prints a message and leaves the count at 0, giving
	 // "0.000KB".
	 long s=0;
	 if (f.exists()) {
	     FileInputStream fis = new FileInputStream(f);
	     try {
	         s= fis.available();
	     } finally {
	         fis.close();
	     }
	 }else{
	     System.out.println("文件不存在");
	 }
	 // Above one MB it shows megabytes, otherwise kilobytes: 2,621,440 bytes is 2.5 MB and gives
	 // "2.500MB", while 512,000 bytes is about 0.49 MB and gives "500.000KB".
	 return (double) s/1024/1024>1?df.format((double) s/1024/1024)+"MB":df.format((double) s/1024)+"KB";
	}
}
