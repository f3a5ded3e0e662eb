package com.lanrobex.office.powerpoint.runtime.document;

import com.lanrobex.office.TempFileManager;
import com.lanrobex.office.graphics.blip.codec.PictureCodec;
import com.lanrobex.office.powerpoint.loader.PptLoader;
import com.lanrobex.office.powerpoint.loader.DocumentHolder;
import com.lanrobex.office.powerpoint.loader.FileByteCache;
import com.lanrobex.office.powerpoint.loader.ParseTarget;
import com.lanrobex.office.powerpoint.loader.PicturePersistObject;
import com.lanrobex.office.powerpoint.loader.ResourcePath;
import com.lanrobex.office.powerpoint.loader.SoundPersistObject;
import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.document.DocumentContainerRecord;
import com.lanrobex.office.powerpoint.sound.FileNameHelper;
import com.lanrobex.office.powerpoint.sound.SoundCollection;
import com.lanrobex.office.powerpoint.sound.SoundCollectionAtom;
import com.lanrobex.office.powerpoint.sound.SoundRecord;
import com.lanrobex.office.powerpoint.runtime.records.ole.ExternalOleObjectRecord;
import com.lanrobex.office.powerpoint.format.ppt.records.document.PersistDirectoryAtom;
import com.lanrobex.office.powerpoint.format.ppt.records.document.CurrentUserAtom;
import com.lanrobex.office.powerpoint.format.ppt.records.document.UserEditAtom;
import com.lanrobex.office.powerpoint.format.ppt.records.document.PersistDirectoryEntry;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.HandoutContainer;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.MainMasterContainer;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.NotesContainer;
import com.lanrobex.office.powerpoint.format.binary.records.atoms.SlideContainer;
import com.lanrobex.office.powerpoint.io.blocks.CompoundDocument;
import com.lanrobex.office.powerpoint.io.file.StreamException;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * pptruntime模块读ppt文件的入口类, 主要工作是: <br>
 * 1.读ppt文件的raw数据到DocumentStrems类的静态引用中.
 * 2.从ppt的raw数据中创建出数据对象,写到holder类中.
 * 3.将部分数据对象，如声音、图片等，缓存起来.
 *
 */

public final class PptDocumentParser {

	public static String currentFilePath = "";
	private Map<Integer, Integer> persistIdMap = new HashMap<>();
	private ArrayList recordGroups = new ArrayList();
	private boolean loaded = false;

	// 持久对象保存点操作接口
	private ParseTarget persistStore;

	private PptLoader progressMonitor;
	private TempFileManager tempFileManager;

	/**
	 * 重置静态流对象的值.
	 */
	public static void reset() {
		currentFilePath = "";
		DocumentStreams.documentStream = null;
		DocumentStreams.currentUserStream = null;
		DocumentStreams.picturesStream = null;
		DocumentStreams.summaryInformationStream = null;
		DocumentStreams.documentSummaryInformationStream = null;
		System.gc();
	}

	private void readUserEditChain(int pos) {
		int size;
		Set<Integer> visited = new HashSet<>();
		while (true) {
			progressMonitor.checkCancelled();
			if (pos <= 0) {
				return;
			}
			if (!visited.add(pos)) {
				break;
			}
			if (!(DocumentStreams.documentStream != null && DocumentStreams.documentStream.length > 0)) {
				break;
			}
			size = LittleEndian.getInt(DocumentStreams.documentStream, pos + 4);
			
			UserEditAtom ue = new UserEditAtom(DocumentStreams.documentStream, pos, size + 8);
			ResourcePath p = new ResourcePath("/", "UserEditAtom", pos);
			if (!persistStore.contains(p)) {
				DocumentHolder holder = new DocumentHolder(p);
				holder.setInfo(ue);
				holder.setState(RecordType.UserEditAtom);
				persistStore.add(holder);
			}
			pos = ue.getOffsetPersistDirectory();
			size = LittleEndian.getInt(DocumentStreams.documentStream, pos + 4);
			PersistDirectoryAtom entities = new PersistDirectoryAtom(DocumentStreams.documentStream, pos, size + 8);
			recordGroups.add(entities);
			pos = ue.getOffsetLastEdit();
		}
	}

	private void buildPersistIdMap() {
		for (int i = 0; i != recordGroups.size(); ++i) {
			PersistDirectoryEntry[] pds = ((PersistDirectoryAtom) recordGroups.get(i)).getEntries();
			for (int k = 0; k != pds.length; ++k) {
				int count = pds[k].getCount();
				int beginId = pds[k].getPersistId();
				int[] offset = pds[k].getOffsets();
				for (int j = 0; j != count; ++j) {
					if (persistIdMap.get(beginId + j) == null)
						persistIdMap.put(beginId + j, offset[j]);
				}
			}
		}
	}

	private void writePersistObjects() throws IOException {
		Iterator<Integer> iter = persistIdMap.keySet().iterator();
		Integer key = new Integer(0);
		Integer offset = new Integer(0);
		while (iter.hasNext()) {
			progressMonitor.checkCancelled();
			key = iter.next();
			offset = persistIdMap.get(key);
			BinaryRecord record = BinaryRecord.createRecord(DocumentStreams.documentStream, offset);
			if (DocumentContainerRecord.TYPE == record.getRecordType()) {
				ResourcePath p = new ResourcePath("/", "DocumentContainer");
				if (!persistStore.contains(p)) {
					DocumentHolder holder = new DocumentHolder(p);
					DocumentContainerRecord docRecord = (DocumentContainerRecord) record;
					holder.setInfo(docRecord);
					holder.setState(RecordType.DocumentContainer);
					persistStore.add(holder);
					
					//向持久对象保存点中添加sound记录
					//声音是以单独一个record类型加入从属树的.
					if (docRecord != null) {
						SoundCollection scollection = docRecord.getSoundCollection();
						if(scollection != null) {
							SoundCollectionAtom infoAtom = scollection.getCollectionAtom();
							SoundRecord[] soundRecords = scollection.getSounds();
							if(infoAtom != null && soundRecords != null && soundRecords.length > 0) {
								infoAtom.getCollectionId();
								for(int i = 0; i != soundRecords.length; ++i) {
									int soundId = Integer.parseInt(soundRecords[i].getIdAtom().getText());
									String fileName = soundRecords[i].getNameAtom().getText();
									String fileType = soundRecords[i].getExtensionAtom().getText();
									byte[] soundData = soundRecords[i].getSoundData().getData();
									progressMonitor.checkCancelled();
									if(soundData != null && soundData.length > 0) {
										File file = tempFileManager.createTempFile("SoundObject", FileNameHelper.stripExtension(fileName, fileType) + String.valueOf(soundId),fileType);
										ResourcePath path = new ResourcePath("/", "Sound", soundId);
										if (!persistStore.contains(path)) {
											SoundPersistObject spo = new SoundPersistObject(path);
											spo.writeFile(file, soundData);
											spo.holdBytes(soundData);
											persistStore.add(spo);
										}
									}
									
								}
							}
						}
					}
				}
			}
			else if (MainMasterContainer.TYPE == record.getRecordType()) {
				ResourcePath p = new ResourcePath("/", "MainMasterContainer",key);
				if (!persistStore.contains(p)) {
					DocumentHolder holder = new DocumentHolder(p);
					holder.setInfo((MainMasterContainer) record);
					holder.setState(RecordType.MainMasterContainer);
					persistStore.add(holder);
				}
			} else if (NotesContainer.TYPE == record.getRecordType()) {
				ResourcePath p = new ResourcePath("/", "NotesContainer", key);
				if (!persistStore.contains(p)) {
					DocumentHolder holder = new DocumentHolder(p);
					holder.setInfo((NotesContainer) record);
					holder.setState(RecordType.NotesContainer);
					persistStore.add(holder);

				}
			} else if (SlideContainer.TYPE == record.getRecordType()) {
				ResourcePath p = new ResourcePath("/", "SlideContainer", key);
				if (!persistStore.contains(p)) {
					DocumentHolder holder = new DocumentHolder(p);
					holder.setInfo((SlideContainer) record);
					holder.setState(RecordType.SlideContainer);
					persistStore.add(holder);

				}
			} else if (HandoutContainer.TYPE == record.getRecordType()) {
				ResourcePath p = new ResourcePath("/", "HandoutContainer", key);
				if (!persistStore.contains(p)) {
					DocumentHolder holder = new DocumentHolder(p);
					holder.setInfo((HandoutContainer) record);
					holder.setState(RecordType.HandoutContainer);
					persistStore.add(holder);
				}
			} else if (ExternalOleObjectRecord.TYPE == record.getRecordType()) {
				//将Ole写入临时文件，并缓存到FileByteCache对象中
				ExternalOleObjectRecord oo = (ExternalOleObjectRecord) record;
				oo.setPersistId(key);
				byte[] oleBinary = oo.getOleData();
				progressMonitor.checkCancelled();
				if (oleBinary != null && oleBinary.length > 0) {
					File file = tempFileManager.createTempFile("ExternalOleObject", "ExtOleObj" + key, ".obj");
					ResourcePath p = new ResourcePath("/", "ExternalOleObject", key);
					if (!persistStore.contains(p)) {
						FileByteCache cache = new FileByteCache(p);
						cache.writeFile(file, oleBinary);
						cache.holdBytes(oleBinary);
						persistStore.add(cache);
					}
				}
			}
		}
	}

	private void extractPictures() throws IOException {
		final int BlipSignature = 0xF007;
		if (DocumentStreams.picturesStream != null
				&& DocumentStreams.picturesStream.length > 0) {
			int blipSize;
			for (int i = 0; i <= DocumentStreams.picturesStream.length - 8; i = i + 8 + blipSize) {
				progressMonitor.checkCancelled();
				// 图片类型代号
				int blipType = LittleEndian.getUShort(
						DocumentStreams.picturesStream, i + 2);
				if (blipType == BlipSignature
						|| (61464 <= blipType && blipType <= 61719)) {

					// 图片块实际长度
					blipSize = LittleEndian.getInt(
							DocumentStreams.picturesStream, i + 4);
					if (blipSize < 0
							|| blipSize > DocumentStreams.picturesStream.length - (i + 8)) {
						break;
					}
					byte[] blip = new byte[blipSize];
					System.arraycopy(DocumentStreams.picturesStream, i + 8,
							blip, 0, blip.length);

					PictureCodec codec = PictureCodec.create(blipType
							- 61464);
					codec.decode(blip);
					byte[] picture = codec.getPicture();
					progressMonitor.checkCancelled();
					if (picture != null && picture.length > 0) {
						File file = tempFileManager.createTempFile(
								"PersistPicture",
								"OliveArtPicture" + String.valueOf(i),
								PictureCodec.getExtension(blipType - 61464));
						ResourcePath p = new ResourcePath("/",
								"OliveArtPicture", i);
						if (!persistStore.contains(p)) {
							PicturePersistObject ppo = new PicturePersistObject(p);
							ppo.writeFile(file, picture);
							ppo.holdBytes(picture);
							ppo.setExtension(PictureCodec.getExtension(blipType - 61464));
							persistStore.add(ppo);
						}
					}
				} else {
					break;
				}
			}
		}

	}

	public final void setTempFileManager(TempFileManager f) {
		tempFileManager = f;
	}

	public final void setProgressMonitor(PptLoader monitor) {
		progressMonitor = monitor;
	}

	public final void setPersistStore(ParseTarget dataStore) {
		persistStore = dataStore;
	}

	/**
	 * 解析ppt文件数据并将数据填充到holder对象中.<br>
	 * 填充的对象将放在持久对象的 保存点中.<br>
	 * @param file 提供的ppt的二进制数据文件名
	 * @throws StreamException 解析文档流时出现的异常
	 * @throws IOException 读取文档流时出现的异常
	 */
	public final void parse(File file)
			throws StreamException, IOException {
		if (persistIdMap != null && recordGroups != null
				&& persistStore != null && progressMonitor != null
				&& tempFileManager != null) {
			String path = file.getAbsolutePath();
			if (path.equals(currentFilePath)) {
				return;
			}
			currentFilePath = path;
			CompoundDocument doc = new CompoundDocument(new File(path));
			doc.open();
			DocumentStreams.documentStream = DocumentStreams.readStream(doc,
					"PowerPoint Document");
			DocumentStreams.currentUserStream = DocumentStreams.readStream(doc,
					"Current User");
			DocumentStreams.picturesStream = DocumentStreams.readStream(doc,
					"Pictures");
			DocumentStreams.summaryInformationStream = DocumentStreams
					.readStream(doc, "\u0005SummaryInformation");
			DocumentStreams.documentSummaryInformationStream = DocumentStreams
					.readStream(doc, "\u0005DocumentSummaryInformation");
			doc.close();
			progressMonitor.checkCancelled();
			CurrentUserAtom userAtom = null;
			if (DocumentStreams.currentUserStream != null && DocumentStreams.currentUserStream.length > 0) {
				int recSize = LittleEndian.getInt(
						DocumentStreams.currentUserStream, 4);

				userAtom = new CurrentUserAtom(DocumentStreams.currentUserStream, 0,
						recSize + 8);

				ResourcePath p = new ResourcePath("/", "CurrentUserAtom", 0);
				if (!persistStore.contains(p)) {
					DocumentHolder holder = new DocumentHolder(p);
					holder.setInfo(userAtom);
					holder.setState(RecordType.CurrentUserAtom);
					persistStore.add(holder);
				}
			}

			if (userAtom != null) {
				readUserEditChain(userAtom.getFlags());
			}

			buildPersistIdMap();

			writePersistObjects();

			extractPictures();

			loaded = true;
		} else
			loaded = false;
	}
}
