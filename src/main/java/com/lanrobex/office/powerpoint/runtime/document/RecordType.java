/*
 * Names the states the parser sets on each DocumentHolder: the user atoms, the document container,
 * masters, slides, notes and handouts.
 */
package com.lanrobex.office.powerpoint.runtime.document;

/**
 * PowerPoint文档块上的记录类型集合.<br>
 * 此集合包含d下以下 pptruntime顶层记录类型.<br>
 * <ul>
 * <li>CurrentUserAtom:			currentuser 流中的CurrentUserAtom记录.<br>
 * <li>UserEditAtom:				document流上UserEditAtom记录.<br>
 * <li>MainMasterContainer:		主版式容器记录.<br>
 * <li>SlideContainer:			文档幻灯容器记录.<br>
 * <li>NotesContainer:			文档备注容器记录（备注页）.<br>
 * <li>HandoutContainer:			Handout记录.<br>
 * <li>ExternalOleObject:		文档中OLE对象的数据节点.<br>
 * <li>OliveArtPicutre:			文档中图片的数据节点.<br>
 * <li>Sound:						文档中声音的数据节点.<br>
 * </ul>
 *
 */
public enum RecordType {
	CurrentUserAtom, UserEditAtom, DocumentContainer, MainMasterContainer, NotesContainer, SlideContainer,
	/**
	 * The parser keeps OLE data, pictures and sounds as FileByteCache, PicturePersistObject and
	 * SoundPersistObject entries, not as DocumentHolder states.
	 */
	HandoutContainer, ExternalOleObjectStg, ExternalOleObject, OliveArtPicutre, Sound
}
