/*
 * Shows two picture grids: one backed by ClientPicAdapter, refreshed after sends and deletes, and
 * one listing image files scanned from a storage folder into dirList. A background scan decodes
 * every .png and .jpg file in PATH into dirList, then posts message 20 to bind that grid. Mount
 * and removal broadcasts switch PATH between the USB and SD folders and rescan. The send button
 * sends each checked picture through ConnectService, records its name and caches it locally. It
 * reports progress by message codes, which the handler turns into updates to the dialog, toasts
 * and adapters.
 */
package com.meldavo.mis.online.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.koocloud.socket.cache.ImageDownloader;
import com.calmero.socket.sql.manager.ClientUrlManager;
import com.syrevan.socket.service.ConnectService;
import com.syrevan.socket.service.Packet;
import com.meldavo.mis.online.adapter.ClientImportAdapter;
import com.meldavo.mis.online.adapter.ClientPicAdapter;
import com.meldavo.mis.online.bean.ClientPicBean;
import com.meldavo.mis.online.bean.ImportPicBean;
import com.meldavo.mis.online.constants.MyConstants;
import com.meldavo.mis.online.util.Common;
import com.meldavo.mis.online.util.MyLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

public class ClientPicFragment extends AbstractFragment implements
		View.OnClickListener
{
	/**
	 * Static, and reassigned by startup and by the broadcast handling, so the chosen folder
	 * outlives this fragment instance.
	 */
	public static String PATH = MyConstants.USB_PATH;
	/**
	 * The number of pictures in the current send, used as the total in the progress text; it is
	 * static and written from the worker thread.
	 */
	private static int MAX_LENGTH = 0;
	private GridView picLocalGridView;
	private ClientPicAdapter adapter;
	private TextView picShowResulttext;
	private Button clientPicButton;
	private BroadcastReceiver receiver;
	private ProgressDialog dialog = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Worker threads post these codes so that dialog text, toasts and adapter updates run
			// on the main thread.
			switch (msg.what)
			{
			case 32:
				int sentNum = (Integer) msg.obj;
				String sentFormat = mactivity.getResources().getString(
						R.string.has_pass_pic);
				// Fills the two format arguments with the count so far and the total, e.g. 3 and 5
				// for the third of five pictures.
				String sentMessage = String.format(sentFormat, sentNum, MAX_LENGTH);
				dialog.setMessage(sentMessage);
				break;

			case 33:
				int savedNum = (Integer) msg.obj;
				String savedFormat = mactivity.getResources().getString(
						R.string.has_save_pic);
				String savedMessage = String.format(savedFormat, savedNum, MAX_LENGTH);
				dialog.setMessage(savedMessage);
				break;

			case 34:
				Toast.makeText(mactivity, R.string.click_select, Toast.LENGTH_SHORT).show();
				break;

			case 25:
				isShowDialog(false);
				break;
				
			case 22:
				Toast.makeText(mactivity, "只显示10个图片", Toast.LENGTH_LONG).show();
				break;
				
			case 21:
				adapter.refresh();
				break;
			// End of a scan: the grid gets a new adapter over dirList rather than a refresh; this
			// is skipped once onDestroy has set dirList to null.
			case 20:
				isShowDialog(false);
				if(dirList != null){
					importAdapter=new ClientImportAdapter(mactivity, handler, dirList);
					picExternalGridView.setAdapter(importAdapter);
				}
				break;
				
			case 16:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, 10);
				break;
			case 18:
				// Deleting needs the connection because the server is told by packet; when
				// disconnected, nothing is removed locally either.
				if (!ConnectService.isConnected)
				{
					Toast.makeText(
							mactivity,
							mactivity.getResources().getString(
									R.string.connect_break), Toast.LENGTH_LONG)
							.show();
					return;
				}
				ClientPicBean bean = (ClientPicBean) msg.obj;
				ClientUrlManager.deteleRecord(bean);
				Packet packet = new Packet();
				packet.pack(Common.sendDeletePicResult(bean.getUrl()));
				ConnectService.sendData(packet);
				adapter.refresh();
				break;
			case 17:
				adapter.refresh();
				break;
			case 24:
					// Start of a send: the dialog shows 0 of MAX_LENGTH before any picture is
					// processed.
					int startNum = (Integer) msg.obj;
					String startFormat = mactivity.getResources().getString(
							R.string.has_pass_pic);
					String startMessage = String
							.format(startFormat, startNum, MAX_LENGTH);
					dialog.setMessage(startMessage);
					isShowDialog(true);
				break;
			}
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.client_pic_layout, container, false);
		receiver = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		// Media broadcasts carry a file: data URI, so without this scheme the filter would match
		// none of the actions below.
		filter.addDataScheme("file");
		filter.addAction("android.intent.action.MEDIA_MOUNTED");
		filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
		filter.addAction("android.intent.action.MEDIA_REMOVED");
		filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
		mactivity.registerReceiver(receiver, filter);
		dialog = new ProgressDialog(mactivity);
		dialog.setMessage(mactivity.getResources().getString(R.string.read_pic));
		dialog.setCanceledOnTouchOutside(false);
	
		dirList=new ArrayList<ImportPicBean>();
		
		picLocalGridView = (GridView) v.findViewById(R.id.picGridView);
		picExternalGridView=(GridView) v.findViewById(R.id.picExternalGridView);
		picShowResulttext = (TextView) v.findViewById(R.id.picShowResulttext);
		clientPicButton = (Button) v.findViewById(R.id.clientPicButton);
		clientPicButton.setOnClickListener(this);
		adapter = new ClientPicAdapter(mactivity, handler);
		picLocalGridView.setAdapter(adapter);
		// The grid starts hidden, the button disabled and the result text visible, until a
		// readable folder is found.
		setView(false);
		
		// The USB folder is preferred. When it is missing or unreadable, PATH falls back to the SD
		// folder, and if neither can be read no scan starts and the empty state stays.
		File file=new File(PATH);
		if(file.exists() && file.canRead())
		{
			dialog.show();
			setView(true);
			new Thread(runnalbe).start();
		}
		else
		{
			PATH=MyConstants.SD_PATH;
			File fileTemp=new File(PATH);
			if(fileTemp.exists() && fileTemp.canRead())
			{
				MyLog.i("------ClientPicFragment----d-----"+PATH);
				
				dialog.show();
				setView(true);
				new Thread(runnalbe).start();
			}
		}
		return v;
	}

	private void setView(boolean flag)
	{
		if (flag)
		{
			picExternalGridView.setVisibility(View.VISIBLE);
			clientPicButton.setEnabled(true);
			picShowResulttext.setVisibility(View.GONE);
		}
		else
		{
			picExternalGridView.setVisibility(View.GONE);
			clientPicButton.setEnabled(false);
			picShowResulttext.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		
		case R.id.clientPicButton:
			new Thread(new Runnable()
			{

				public void run()
				{
					boolean isPassed=false;
					// Collects the checked pictures on this worker thread; MAX_LENGTH is set
					// before the start message so the progress text has the right total.
					List<ImportPicBean> list = dirList;
					selectList.clear();
					for (int i = 0; i < list.size(); i++)
					{
						ImportPicBean bean = list.get(i);
						if(bean.isFlag())
						{
							isPassed=true;
							selectList.add(bean);
						}
					}
					
					MAX_LENGTH=selectList.size();
					if(!isPassed)
					{
						handler.sendEmptyMessage(34);
						return;
					}
					Message startMsg = new Message();
					startMsg.what = 24;
					startMsg.obj = 0;
					handler.sendMessage(startMsg);
					
					for (int i = 0; i < selectList.size(); i++)
					{
						ImportPicBean bean = selectList.get(i);
						if(bean.isFlag())
						{
							try
							{
								// A name that is already recorded is skipped without a progress
								// message, but progress counts by position. So with five pictures
								// where the third is known, the dialog shows 1, 2, 4, 5.
								if (ClientUrlManager.hasPicName(bean.getName()))
								{
									if (i == (selectList.size() - 1))
									{
										dialog.dismiss();
									}
									continue;
								}
								// The name is recorded only after sendData returns, so an
								// exception during compression or sending leaves the picture
								// unrecorded.
								String result = Common.Bitmap2Bytes(Common.comp(bean.getBitmap()));
								Packet packet = new Packet();
								packet.pack(Common.getDataFormat(result,bean.getName()));
								ConnectService.sendData(packet);
								ClientUrlManager.insert(new ClientPicBean(bean.getName(), "name"));
								
								Message msg = new Message();
								msg.what = 32;
								msg.obj = i + 1;
								handler.sendMessage(msg);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					// Second pass: every checked picture, including those skipped as already
					// recorded, is saved to the local image cache.
					for(int i=0;i<selectList.size();i++)
					{
						ImportPicBean bean = selectList.get(i);
						if(bean.isFlag())
						{
							ImageDownloader.getInstance(mactivity).imageFileCache.saveImgToSD(bean.getName(), bean.getBitmap());
							Message msg = new Message();
							msg.what = 33;
							msg.obj = i + 1;
							handler.sendMessage(msg);
						}
					}
					selectList.clear();
					handler.sendEmptyMessage(25);
					handler.sendEmptyMessage(21);
				}
			}).start();
			break;
		}
	}

	public void onDestroy()
	{
		super.onDestroy();
	    isShowDialog(false);
		runnalbe=null;
		// Clears each scanned bean's bitmap reference before the lists are dropped.
		for(int i=0;i<dirList.size();i++)
		{
			ImportPicBean bean=dirList.get(i);
			bean.setBitmap(null);
		}
		dirList.clear();
		selectList.clear();
		dirList=null;
		mactivity.unregisterReceiver(receiver);
	}

	

	/**
	 * Runs when a storage volume goes away: losing the USB folder switches to the SD folder, and
	 * the reverse. The other folder must be writable here, not just readable as at startup, or the
	 * grid is hidden.
	 */
	private void checkIsExteral(String path)
	{
		if (path.contains(MyConstants.USB_PATH))
		{
			File sd = new File(MyConstants.SD_PATH);
			if (sd.exists() && sd.canWrite())
			{
				PATH =MyConstants.SD_PATH;
				setView(true);
				isShowDialog(true);
				new Thread(runnalbe).start();
			}
			else
			{
				setView(false);
			}
		}
		else if (path.contains(MyConstants.SD_PATH))
		{
			File usb = new File(MyConstants.USB_PATH);
			if (usb.exists() && usb.canWrite())
			{
				PATH = MyConstants.USB_PATH;
				setView(true);
				isShowDialog(true);
				new Thread(runnalbe).start();
			}
			else
			{
				setView(false);
				return;
			}
		}
	}

	/**
	 * Shows or hides the dialog only when its state differs, so repeated calls do nothing extra.
	 */
	private void isShowDialog(boolean flag)
	{
		if (flag)
		{
			if (!dialog.isShowing())
			{
				dialog.show();
			}
		}
		else
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	}

	class MyBroadCast extends BroadcastReceiver
	{

		public void onReceive(Context context, Intent intent)
		{
			// The data string is the volume's file URI; PATH follows whichever of the two folders
			// it names, and the old scan results are cleared.
			String result = intent.getDataString();
			dialog.setMessage("");
			if (result != null && result.contains(MyConstants.SD_PATH))
			{
				PATH = MyConstants.SD_PATH;
				dirList.clear();
			}
			else if (result != null && result.contains(MyConstants.USB_PATH))
			{
				PATH = MyConstants.USB_PATH;
				dirList.clear();
			}

			// A mount always rescans PATH; the three removal actions try to fall back to the other
			// folder.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
			{
				setView(true);
				isShowDialog(true);
				new Thread(runnalbe).start();
			}
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED))
			{
				checkIsExteral(result);
			}
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED))
			{
				checkIsExteral(result);
			}
			else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL))
			{
				checkIsExteral(result);
			}
		}

	}
	
	private GridView picExternalGridView;
	private ClientImportAdapter importAdapter;
	List<ImportPicBean> dirList=null;
	List<ImportPicBean> selectList=new ArrayList<ImportPicBean>();
	Runnable runnalbe = new Runnable()
	{
		public void run()
		{
			// onDestroy drops dirList: a scan still running then fills the list it started with
			List<ImportPicBean> list = dirList;
			File file = new File(PATH);
			// A missing folder only hides the dialog; message 20 is not sent, so the grid keeps
			// its old adapter.
			if (!file.exists())
			{
				isShowDialog(false);
			}
			else if (list != null)
			{
				list.clear();

				//只实现一层目录的监听
				File[] nameArray = file.listFiles(new FilterScan());
				int length = nameArray.length;
				
				
				for (int i = 0; i < length; i++)
				{

					ImportPicBean bean = new ImportPicBean();
					bean.setName(nameArray[i].getAbsolutePath().toString());

					try
					{
						// 把读取出来的文件流转换成Bitmap
						FileInputStream insteam = new FileInputStream(nameArray[i]
								.getAbsolutePath().toString());
						// decodeStream returns null for a file it cannot decode, so that bean is
						// still added with a null bitmap; only an exception drops the file.
						Bitmap bitmap = BitmapFactory.decodeStream(insteam);
						insteam.close();// 读取完成之后要关闭文件流
						bean.setBitmap(bitmap);
						list.add(bean);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
				}
				handler.sendEmptyMessage(20);
			}
		}
	};

	class FilterScan implements FileFilter
	{

		public boolean accept(File pathname)
		{
			// The suffix test is case-sensitive: photo.jpg passes, but photo.JPG and photo.jpeg do
			// not.
			if (pathname.getAbsoluteFile().toString().endsWith(".png")
					|| pathname.getAbsoluteFile().toString().endsWith(".jpg"))
				return true;
			else
				return false;
		}

	}
}
