/*
 * Loads MV and sticker lists from EffectRepository and merges them with records already stored in
 * the DownloadManager2 database, and downloads new ones. An MV has one download per aspect.
 * downloadMv checks for a network, free space, a repeat request and a cap on pending aspects, then
 * queues one DownloadInfo per aspect with effect type 3 in a new DownloadQueue. downloadPaster
 * saves a single file with effect type 7. The in-flight lists imvList and pasterList, and the
 * pendingCount total, are changed by the request methods and cleared again from their download
 * callbacks. getLocalMvs rebuilds IMVForm objects by grouping the stored per-aspect records by MV
 * id.
 */
package com.aliyun.demo.recorder.view.effect.manager;

import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.common.utils.ToastUtil;
import com.aliyun.demo.R;
import com.aliyun.demo.recorder.util.MessageUtil;
import com.aliyun.demo.recorder.view.effect.download.MvDownloadListener;
import com.aliyun.demo.recorder.view.effect.repository.Callback;
import com.aliyun.demo.recorder.view.effect.repository.EffectRepository;
import com.aliyun.downloader.DownloadInfo;
import com.aliyun.downloader.DownloadListener;
import com.aliyun.downloader.DownloadManager2;
import com.aliyun.downloader.util.DownloadFileUtils;
import com.aliyun.svideo.sdk.external.struct.form.AspectForm;
import com.aliyun.svideo.sdk.external.struct.form.IMVForm;
import com.aliyun.svideo.sdk.external.struct.form.PreviewPasterForm;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialManager{
	public static final int STATE_WAITING=1;
	public static final int STATE_DOWNLOADING=2;
	public static final int STATE_FINISHED=3;

	/**
	 * 正在下载的MV比例任务数
	 */
	private int pendingCount;

	private String packageName;
	/**
	 * Gives loadPasters and loadMvs their server lists through asynchronous callbacks.
	 */
	public EffectRepository repository = new EffectRepository();
	/**
	 * MVs whose downloads are running. A form is added before its tasks are created and removed on
	 * the last finish or on an error, so a repeat request returns early.
	 */
	private ArrayList<IMVForm> imvList;

	/**
	 * Stickers being downloaded. Each is added when its download is requested and removed when it
	 * finishes or fails.
	 */
	private ArrayList<PreviewPasterForm> pasterList;

	private Context context;

	public MaterialManager(Context context){
		this.context = context;
		// Passed with every repository fetch.
		this.packageName = context.getApplicationInfo().packageName;
		imvList = new ArrayList<>();
		pasterList = new ArrayList<>();
	}

	/**
	 * 按特效类型查询本地保存的下载信息
	 */
	 public List<DownloadInfo> getEffectsByType(int effectType) {
		 // Selects the listed columns from every stored record whose effectType equals the
		 // argument, and maps each row to a DownloadInfo.
		 List<DownloadInfo> list = new ArrayList<>();
		 List<String> columns = new ArrayList<>();
		 columns.add("icon");
		 columns.add("description");
		 columns.add("id");
		 columns.add("isnew");
		 columns.add("level");
		 columns.add("name");
		 columns.add("preview");
		 columns.add("sort");
		 columns.add("previewmp4");
		 columns.add("previewpic");
		 columns.add("key");
		 columns.add("duration");
		 HashMap<String, String> where = new HashMap<>();
		 where.put("effectType", String.valueOf(effectType));
		 Cursor cursor = DownloadManager2.getInstance().getDbController().query(where, columns);
		 while (cursor.moveToNext()) {
			 DownloadInfo info = new DownloadInfo();
			 info.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			 info.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			 info.setId(cursor.getInt(cursor.getColumnIndex("id")));
			 info.setIsNew(cursor.getInt(cursor.getColumnIndex("isnew")));
			 info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			 info.setName(cursor.getString(cursor.getColumnIndex("name")));
			 info.setPreview(cursor.getString(cursor.getColumnIndex("preview")));
			 info.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
			 info.setPreviewMp4(cursor.getString(cursor.getColumnIndex("previewmp4")));
			 info.setPreviewPic(cursor.getString(cursor.getColumnIndex("previewpic")));
			 info.setKey(cursor.getString(cursor.getColumnIndex("key")));
			 info.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
			 list.add(info);
		 }
		 cursor.close();
		 return list;
	 }

	/**
	 * 加载服务器动态贴图
	 */
	public int loadPasters(String cat, final ResultCallback<PreviewPasterForm> callback){
		// The fetch is asynchronous, so the method returns 0 at once and the result comes later
		// through callback.
		repository.fetchPasters(cat, packageName, new Callback<List<PreviewPasterForm>>() {
			@Override
			public void onSuccess(List<PreviewPasterForm> response) {
				if(callback!=null){
					List<PreviewPasterForm> localPasters = getLocalPasters();
					List<Integer> localIds = null;
					if(localPasters!=null&&localPasters.size()>0) {
						localIds = new ArrayList<>(localPasters.size());
						for (PreviewPasterForm form:localPasters){
							localIds.add(form.getId());
						}
					}
					// Drops server entries whose id is already stored locally. After a removal,
					// i-- makes the loop check the element that moved into slot i. For example,
					// local ids {2} and server ids [2,2,5] leave [5].
					if(localIds!=null&&localIds.size()>0) {
						for (int i=0;i<response.size();i++){
							if(localIds.contains(response.get(i).getId())){
								response.remove(i);
								i--;
							}
						}
					}
					// The caller gets the local list and the remaining server entries separately,
					// with no error.
					callback.onResult(localPasters,response,null);
				}
			}

			@Override
			public void onError(Throwable e) {
				// On a failed fetch, the locally stored stickers are still returned, with a null
				// server list.
				List<PreviewPasterForm> localPasters = getLocalPasters();
				if(callback!=null){
					callback.onResult(localPasters,null,e);
				}
			}
		});
		return 0;
	}

	public List<PreviewPasterForm> getLocalPasters(){
		List<PreviewPasterForm> formList = new ArrayList<>();
		List<String> columns = new ArrayList<>();
		columns.add("icon");
		columns.add("description");
		columns.add("id");
		columns.add("isnew");
		columns.add("level");
		columns.add("name");
		columns.add("preview");
		columns.add("path");
		columns.add("sort");
		HashMap<String, String> where = new HashMap<>();
		where.put("effectType", String.valueOf(7));
		Cursor cursor = DownloadManager2.getInstance().getDbController().query(where, columns);
		while (cursor.moveToNext()) {
			// Description, isnew and preview are selected but not copied into the form.
			PreviewPasterForm info = new PreviewPasterForm();
			info.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			info.setId(cursor.getInt(cursor.getColumnIndex("id")));
			info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
			info.setPath(cursor.getString(cursor.getColumnIndex("path")));
			formList.add(info);
		}
		cursor.close();
		return formList;
	}
	/**
	 * 加载MV列表
	 */
	public int loadMvs(String cat, final ResultCallback<IMVForm> callback){
		// Works like loadPasters: local MVs come from getLocalMvs, and server MVs whose id is
		// already local are removed before onResult.
		repository.fetchMvs(cat,packageName, new Callback<List<IMVForm>>() {
			@Override
			public void onSuccess(List<IMVForm> response) {
				if(callback!=null){
					List<IMVForm> localMvs = getLocalMvs();
					List<Integer> localIds = null;
					if(localMvs!=null&&localMvs.size()>0) {
						localIds = new ArrayList<>(localMvs.size());
						for (IMVForm form:localMvs){
							localIds.add(form.getId());
						}
					}
					if(localIds!=null&&localIds.size()>0) {
						for (int i=0;i<response.size();i++){
							if(localIds.contains(response.get(i).getId())){
								response.remove(i);
								i--;
							}
						}
					}
					callback.onResult(localMvs,response,null);
				}
			}

			@Override
			public void onError(Throwable e) {
				List<IMVForm> localMvs = getLocalMvs();
				if(callback!=null){
					callback.onResult(localMvs,null,e);
				}
			}
		});
		return 0;
	}

	/**
	 *下载Mv
	 */
	public void downloadMv(final IMVForm form, final MvDownloadListener listener){
		if(!CommonUtil.hasNetwork(context)){
			ToastUtil.showToast(context, R.string.aliyun_network_not_connect);
			return;
		}

		//空闲空间不足
		long freeSize = CommonUtil.SDFreeSize();
		// Stops when the value from SDFreeSize is below 10000000.
		if(freeSize < 10000000L){
			Toast.makeText(context, R.string.aliyun_no_free_memory, Toast.LENGTH_SHORT).show();
			return;
		}

		//任务去重
		if(imvList.contains(form)){
			return;
		}

		final List<AspectForm> aspectList = form.getAspectList();
		final List<DownloadInfo> downloadedInfos = new ArrayList<DownloadInfo>();
		// One download task per aspect, and all of them count toward pendingCount.
		int count = aspectList.size();
		// The slots are reserved first and given back if the total reaches 50. For example, with
		// 45 pending, an MV with 5 aspects reaches 50 and is rejected, so the count returns to 45;
		// one with 4 aspects reaches 49 and goes ahead.
		pendingCount+=count;
		if(pendingCount >= 50){
			pendingCount -= count;
			MessageUtil.show(context,"当前下载任务过多, 请稍后~~!");
			return;
		}
		// Recorded before any task exists, so a second call for the same form returns at the
		// contains check.
		imvList.add(form);
		// Each MV gets its own queue, so its aspects download one at a time without waiting on
		// other MVs.
		DownloadQueue downloadQueue = new DownloadQueue();
		//将一个MV的所有下载任务加入队列,同一时间只处理一个任务
		if(aspectList!=null){
			final List<DownloadInfo> infoList = new ArrayList<>();
			for(final AspectForm aspect :aspectList){
				final DownloadInfo info = new DownloadInfo();
				// Type 3 is what getLocalMvs reads back. Every aspect record shares the MV's id,
				// which is how getLocalMvs groups them.
				info.setEffectType(3);
				info.setTag(form.getTag());
				info.setKey(form.getKey());
				info.setName(form.getName());
				info.setId(form.getId());
				info.setCategory(form.getCat());
				info.setLevel(form.getLevel());
				info.setPreviewPic(form.getPreviewPic());
				info.setIcon(form.getIcon());
				info.setPreviewMp4(form.getPreviewMp4());
				info.setSort(form.getSort());

				info.setType(form.getType());
				info.setMd5(aspect.getMd5());
				info.setDownload(aspect.getDownload());
				info.setUrl(aspect.getDownload());
				info.setAspect(aspect.getAspect());
				info.setDuration(form.getDuration());
				info.setUnzip(1);
				// Registers the record with the download manager. The returned task id keys the
				// queue's listener for this aspect.
				int downloadId = DownloadManager2.getInstance().addTask(info, info.getDownload()).getTaskId();
				downloadQueue.addTask(downloadId, new MvDownloadListener() {
					@Override
					public void onStart(int taskId, long totalSize, long currentSize, int progress) {
						super.onStart(taskId, totalSize, currentSize, progress);
						if (listener != null) {
							listener.onStart(taskId, totalSize, currentSize,progress);
						}
					}

					@Override
					public void onFinish(int taskId, String savePath, boolean finished) {
						// Each finished aspect stores its saved file path on the aspect form
						// itself.
						aspect.setPath(savePath);
						// finished is true only for the last aspect in the queue. Only then can
						// the MV be requested again, and its aspects leave the count.
						if(finished){
							imvList.remove(form);
							pendingCount-=count;
						}
						if (listener != null) {
							listener.onFinish(taskId, savePath,finished);
						}
					}

					@Override
					public void onProgress(int taskId, long downloadSpeed, long totalSize, long currentSize, int progress) {
						super.onProgress(taskId, downloadSpeed, totalSize, currentSize, progress);
						if (listener != null) {
							listener.onProgress(taskId, downloadSpeed, totalSize, currentSize, progress);
						}
					}

					@Override
					public void onError(BaseDownloadTask task, Throwable error) {
						super.onError(task, error);
						// Freeing the form lets the same MV be requested again after a failure.
						imvList.remove(form);
						// The queue stops at a failed aspect, so the MV's aspects leave the count.
						pendingCount-=count;
						//下载失败
						if (listener != null) {
							listener.onError(task, error);
						}
						ToastUtil.showToast(context, R.string.aliyun_download_failed);
						synchronized (downloadedInfos){
							for(DownloadInfo item : downloadedInfos){
								DownloadManager2.getInstance().getDbController().deleteTask(item.getTaskId());
							}
							downloadedInfos.clear();
						}
						DownloadManager2.getInstance().getDbController().deleteByEffectId(form.getId());
					}
				});
			}
			// Starts only the first aspect; DownloadQueue starts the rest as each one finishes.
			downloadQueue.startNextTask();
		}
	}
	/**
	 * 下载单个动态贴图
	 */
	public void downloadPaster(final PreviewPasterForm form, final DownloadListener listener){
		// A sticker that is already being downloaded is ignored.
		if(pasterList.contains(form)){
			//已经在下载队列中
			return;
		}
		pasterList.add(form);
		DownloadInfo info = new DownloadInfo();
		info.setUrl(form.getUrl());
		info.setEffectType(7);
		// The save file is derived from the sticker's name and id, and that path is stored with
		// the record.
		File zip = DownloadFileUtils.getSaveFile(context,form.getName(),form.getId());
		info.setPath(zip.getAbsolutePath());
		info.setId(form.getId());
		info.setUnzip(1);
		info.setName(form.getName());
		info.setIcon(form.getIcon());
		final DownloadInfo taskInfo=DownloadManager2.getInstance().addTask(info, info.getUrl());
		// The task starts only if the manager does not report this task id and path as finished.
		// Otherwise the listener receives no call.
		if(!DownloadManager2.getInstance().isFinished(taskInfo.getTaskId(),taskInfo.getPath())) {
			DownloadManager2.getInstance().startTask(taskInfo.getTaskId(),new DownloadListener() {
				@Override
				public void onStart(int taskId, long totalSize, long currentSize, int progress) {
					if (listener != null) {
						listener.onStart(taskId, totalSize,currentSize, progress);
					}
				}

				@Override
				public void onProgress(int taskId,long downloadSpeed,long totalSize, long currentSize, int progress){
					if (listener != null) {
						listener.onProgress(taskId,downloadSpeed, totalSize,currentSize, progress);
					}
				}

				@Override
				public void onFinish(int taskId, String savePath){
					// Removing the form lets a later call download the same sticker again.
					pasterList.remove(form);
					if(listener!=null){
						listener.onFinish(taskId,savePath);
					}
				}

				@Override
				public void onError(BaseDownloadTask task, Throwable error) {
					pasterList.remove(form);
					super.onError(task, error);
					//下载失败
					ToastUtil.showToast(context, R.string.aliyun_download_failed);
					// A failed sticker has its task record and its records for that id deleted.
					DownloadManager2.getInstance().getDbController().deleteTask(taskInfo.getTaskId());
					DownloadManager2.getInstance().getDbController().deleteByEffectId(form.getId());
					if (listener != null) {
						listener.onError(task, error);
					}
				}
			});
		}
	}

	/**
	 * Reads all type-3 records and keeps those whose file still exists. It builds one IMVForm per
	 * id from the first record with that id, and each record adds one AspectForm. For example,
	 * records (id 5, aspect A), (id 5, aspect B) and (id 8, aspect A) give two forms: id 5 with
	 * two aspects and id 8 with one.
	 */
	public List<IMVForm> getLocalMvs(){
		List<DownloadInfo> info = DownloadManager2.getInstance().getDbController().findByEffectType(3);
		// This local list hides the field of the same name, so the in-flight MV set is not touched
		// here.
		ArrayList<IMVForm> imvList = new ArrayList<>();
		ArrayList<Integer> idList = new ArrayList<>();
		List<DownloadInfo> existenceInfo = new ArrayList<>();
		if(info!=null&&info.size()>0) {
			for (DownloadInfo i : info) {
				if (new File(i.getPath()).exists()) {
					existenceInfo.add(i);
				}
			}
			for (DownloadInfo i : existenceInfo) {
				IMVForm form = null;
				//获取MV唯一标识
				if (!idList.contains(i.getId())) {
					idList.add(i.getId());
					form = new IMVForm();
					form.setId(i.getId());
					form.setName(i.getName());
					form.setKey(i.getKey());
					form.setLevel(i.getLevel());
					form.setTag(i.getTag());
					form.setCat(i.getCategory());
					form.setIcon(i.getIcon());
					form.setPreviewPic(i.getPreviewPic());
					form.setPreviewMp4(i.getPreviewMp4());
					form.setDuration(i.getDuration());
					form.setType(i.getType());
					form.setAspectList(new ArrayList<AspectForm>());
					imvList.add(form);
				} else {//后续比例作为原form的属性
					for(IMVForm iForm:imvList){
						// Because idList lets only one form per id into imvList, exactly one entry
						// matches and is kept.
						form=iForm.getId()==i.getId()?iForm:form;
					}
				}
				AspectForm aForm = toAspectForm(i);
				form.getAspectList().add(aForm);
			}
		}

		return imvList;
	}

	/**
	 * 将下载信息转换为AspectForm
	 */
	private AspectForm toAspectForm(DownloadInfo info){
		AspectForm aForm = new AspectForm();
		aForm.setAspect(info.getAspect());
		aForm.setDownload(info.getDownload());
		aForm.setMd5(info.getMd5());
		aForm.setPath(info.getPath());
		return aForm;
	}
	/**
	 * In both loadPasters and loadMvs, cacheList is read from the database whether the fetch
	 * succeeds or fails; netList is the server list minus the ids already stored locally, or null
	 * when the fetch fails.
	 */
	public interface ResultCallback<T> {

		/**
		 * Called with the local data list and the server data list, or with the error when loading from the server failed.
		 *
		 * @param cacheList cache data list
		 * @param netList net list data
		 * @param e error
		 */
		void onResult(List<T> cacheList, List<T> netList, Throwable e);
	}
}
