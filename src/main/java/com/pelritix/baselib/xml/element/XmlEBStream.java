/*
 * Wraps a dom4j element that holds three kinds of children side by side: plain named fields,
 * repeated row elements, and list elements told apart by their name attribute. Field methods treat
 * every child not named row or list as a field. Row methods index only row children in document
 * order. List methods match on the name attribute and take the first match. XmlField objects
 * handed out wrap the live child element. Paired add and addNotExist methods differ only in
 * whether an existing child of the same name is reused or a duplicate is appended.
 */
package com.pelritix.baselib.xml.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * XmlEBStream<xxxx>
 *     <属性1>xxx</属性1>
 *     <属性2>xxx</属性2>
 *     <属性3>xxx</属性3>
 *     <属性4>xxx</属性4>
 *     <属性5>xxx</属性5>
 *     <row>                    //记录1
 *         <xxx1>xxx</xxx1>
 *         <xxx2>xxx</xxx2>
 *         <xxx3>xxx</xxx3>
 *         <xxx4>xxx</xxx4>
 *     </row>
 *     <row>                    //记录2
 *         <xxx1>xxx</xxx1>
 *         <xxx2>xxx</xxx2>
 *         <xxx3>xxx</xxx3>
 *         <xxx4>xxx</xxx4>
 *     </row>
 *     <list name="">
 *         <row>                    //列表1记录1
 *             <xxx1>xxx</xxx1>
 *             <xxx2>xxx</xxx2>
 *             <xxx3>xxx</xxx3>
 *             <xxx4>xxx</xxx4>
 *         </row>
 *         <row>                    //列表1记录2
 *             <xxx1>xxx</xxx1>
 *             <xxx2>xxx</xxx2>
 *             <xxx3>xxx</xxx3>
 *             <xxx4>xxx</xxx4>
 *         </row>
 *     </list>
 *     <list name="">
 *         <row>                    //列表2记录1
 *             <xxx1>xxx</xxx1>
 *             <xxx2>xxx</xxx2>
 *             <xxx3>xxx</xxx3>
 *             <xxx4>xxx</xxx4>
 *         </row>
 *         <row>                    //列表2记录2
 *             <xxx1>xxx</xxx1>
 *             <xxx2>xxx</xxx2>
 *             <xxx3>xxx</xxx3>
 *             <xxx4>xxx</xxx4>
 *         </row>
 *     </list>
 * </xxxx>
 */

public class XmlEBStream extends XmlElement{

    public XmlEBStream(Element element){
    	super(element);
    }

    /**
     * 增加字段：如果该字段已存在，则更新其值
     */
    public void addField(String name, String value){
        // A null or empty name is ignored without error, and a null value is stored as empty text,
        // so the child exists once a named call returns.
        if(name==null || "".equals(name)){
            return;
        }
		if(value==null){
			value = "";
		}
        // element(name) finds only the first child with that name, so if addNotExistField has
        // created duplicates, only the first one is updated.
        Element fieldElement = thisElement.element(name);
        if(fieldElement==null){
            fieldElement = thisElement.addElement(name);
        }
        fieldElement.setText(value);
    }

    /**
     * 增加字段：如果该字段不存在，则添加，否则不处理。
     */
    public void addField(XmlField field){
        // A null value means no child has that name. An existing child, even with empty text,
        // gives non-null text, and the passed field is then dropped without error.
        String fieldValue = getFieldValue(field.getName());
        if(fieldValue==null){
            // dom4j refuses an element that already has a parent, so the field's element must be
            // detached before it is passed here.
            thisElement.add(field.getElement());
        }
    }
    /**
     * 增加字段（不判断是否存在，如果存在字段则重名）
     */
    public void addNotExistField(XmlField field){
        // Appends without a check, and the same detachment rule applies. A child with the same
        // name may already exist, and lookups by name keep finding the earlier one.
        thisElement.add(field.getElement());
    }
    /**
     * 增加字段（不判断是否存在，如果存在字段则重名）
     */
    public void addNotExistField(String name, String value){
        if(name==null || "".equals(name)){
            return;
        }
		if(value==null){
			value = "";
		}
        // There is no lookup first, so two calls with "amt" yield two amt children, and
        // getFieldValue("amt") then returns the first one's text.
        Element attrElement = thisElement.addElement(name);
        attrElement.setText(value);
    }
    /**
     * 获取指定字段的值
     */
    public String getFieldValue(String name){
        // Returns null only when the child is absent; a present but empty child gives "".
        // addField(XmlField) relies on this as its existence test.
        String value = null;
        Element fieldElement = thisElement.element(name);
        if(fieldElement!=null){
            value = fieldElement.getText();
        }
        return value;
    }
    /**
     * 获取指定的字段元素
     */
    public XmlField getFieldElement(String name){
        XmlField value = null;
        Element fieldElement = thisElement.element(name);
        if(fieldElement!=null){
            value = new XmlField(fieldElement);
        }
        return value;
    }
    /**
     * 删除指定的字段元素
     */
    public XmlField removeFieldElement(String name){
        // Removes only the first child with that name, and returns the removed wrapper, or null
        // when nothing matched.
        XmlField field = getFieldElement(name);
        if(field!=null){
            thisElement.remove(field.getElement());
        }
        return field;
    }
    /**
     * 查找并且删除字段元素
     */
    public boolean deleteFieldElement(XmlField field){
        boolean delOk = false;
        if(field!=null){
            // dom4j's remove reports whether the element was a direct child here. It is false for
            // an element that belongs elsewhere, and null input also gives false.
            delOk = thisElement.remove(field.getElement());
        }
        return delOk;
    }
    /**
     * 取所有的字段元素（不含row和list）
     */
    public List getAllField(){
        // The result keeps document order. Children named row or list are skipped, so a field
        // cannot use either name.
        ArrayList lists = new ArrayList();
        List listElements = thisElement.elements();
        for(Iterator iter=listElements.iterator(); iter.hasNext();){
            Element item = (Element)iter.next();
            String nodeName = item.getName();
            if(!"row".equals(nodeName) && !"list".equals(nodeName)){
                XmlField field = new XmlField(item);
                lists.add(field);
            }
        }
        return lists;
    }
    /**
     * 读取所有的字段（XmlField）到Map
     */
    public Map getFieldMap(){
        // The map is keyed by element name. With duplicate names the later child overwrites the
        // earlier one, so two amt children leave only the second in the map.
        Map fieldMap = new HashMap();
        List attrElements = thisElement.elements();
        for(Iterator iter=attrElements.iterator(); iter.hasNext();){
            Element item = (Element)iter.next();
            String nodeName = item.getName();
            if(!"row".equals(nodeName) && !"list".equals(nodeName)){
                XmlField field = new XmlField(item);
                fieldMap.put(nodeName, field);
            }
        }
        return fieldMap;
    }
	
	/**
	 * 增加一个Row
	 */
	public XmlRow addRow(){
		// Always appends a new row after the existing children, so right after this call its index
		// is getRowSize() - 1.
		Element rowElement = thisElement.addElement("row");      //增加row
		XmlRow row = new XmlRow(rowElement);
    	return row;
    }
	/**
	 * 取指定下标的Row
	 */
	public XmlRow getRow(int index){
		XmlRow row = null;
    	// The index counts row children only and ignores fields and lists between them. With
    	// children field, row, list, row, getRow(1) is the second row. An index at or past the
    	// count returns null.
    	List elements = thisElement.elements("row");
    	if(index<elements.size()){
            row = new XmlRow((Element)elements.get(index));
    	}
    	return row;
	}
	/**
	 * 取Row数量
	 */
	public int getRowSize(){
    	List elements = thisElement.elements("row");
    	return elements.size();
	}
    /**
     * 删除指定的XmlRow
     */
    public boolean deleteRow(XmlRow row){
        // Same contract as deleteFieldElement: the result is false for null input or for a row
        // that is not a direct child.
        boolean delOk = false;
        if(row!=null){
            delOk = thisElement.remove(row.getElement());
        }
        return delOk;
    }
    /**
     * 取所有的XmlRow
     */
    public List getAllRow(){
        ArrayList lists = new ArrayList();
        // Scans every child and keeps those named row, giving the same rows in the same order as
        // elements("row").
        List elements = thisElement.elements();
    	for(Iterator iter=elements.iterator(); iter.hasNext();){
    		Element	listElement = (Element)iter.next();
    		String name = listElement.getName();
    		if("row".equals(name)){
    			XmlRow row = new XmlRow(listElement);
                lists.add(row);
    		}
    	}
        return lists;
    }
    /**
     * 增加Xml节点（List）
     * @param list Xml列表节点
     */
    public void addList(XmlList list){
    	// A list without a name skips the duplicate check and is always appended. A named list is
    	// dropped without error when a list with that name already exists.
    	XmlList l = (list.getListName()==null) ? null : getList(list.getListName());
    	if(l==null){
            thisElement.add(list.getElement());
    	}
    }
    /**
     * 增加Xml节点（List）(如果该名称的节点已经存在，返回原节点)
     * @param listName Xml节点名称
     */
    public XmlList addList(String listName){
    	// Reuses the first list with this name, so repeated calls return the same element. A new
    	// list gets its name attribute right after creation so that a later getList finds it.
    	XmlList list = getList(listName);
    	if(list==null){
            Element listElement = thisElement.addElement("list");      //增加list
            list = new XmlList(listElement);              //list属性设置
            list.addAttribute("name", listName);
    	}
        return list;
    }
    /**
     * 增加Xml节点（List）（不判断是否存在，可能会重名）
     */
    public void addNotExistList(XmlList list){
        thisElement.add(list.getElement());
    }
    /**
     * 增加Xml节点（List）（不判断是否存在，可能会重名）
     */
    public XmlList addNotExistList(String listName){
        // There is no existence check, so two lists can share a name; getList and removeList then
        // act only on the first.
        Element listElement = thisElement.addElement("list");      //增加list
        XmlList list = new XmlList(listElement);              //list属性设置
        list.addAttribute("name", listName);
        return list;
    }
    /**
     * 获取Xml列表节点
     */
    public XmlList getList(String listName){
        XmlList list = null;
        List elements = thisElement.elements();
        for(Iterator iter=elements.iterator(); iter.hasNext();){
            Element listElement = (Element)iter.next();
            String name = listElement.getName();
            // listName is the receiver of equals, so it must not be null. A list element without a
            // name attribute never matches.
            if("list".equals(name) &&
               listName.equals(listElement.attributeValue("name"))){
                //名称属性一致
                list = new XmlList(listElement);
                break;
            }
        }
        return list;
    }
    /**
     * 删除Xml列表指定节点
     */
    public XmlList removeList(String listName){
        XmlList list = null;
        List elements = thisElement.elements();
        for(Iterator iter=elements.iterator(); iter.hasNext();){
            Element listElement = (Element)iter.next();
            String name = listElement.getName();
            if("list".equals(name) &&
               listName.equals(listElement.attributeValue("name"))){
                //名称属性一致，删除
                list = new XmlList(listElement);
                // The loop stops right after the removal, so the iterator is not advanced over the
                // changed child list. Only the first match is removed, and any duplicates stay.
                thisElement.remove(listElement);
                break;
            }
        }
        return list;
    }
    /**
     * 查找并且删除列表节点
     */
    public boolean deleteList(XmlList xmlList){
        boolean delOk = false;
        if(xmlList!=null){
            delOk = thisElement.remove(xmlList.getElement());
        }
        return delOk;
    }
    /**
     * 获取所有的Xml列表节点
     */
    public List getAllList(){
        ArrayList lists = new ArrayList();
        List elements = thisElement.elements();
        for(Iterator iter=elements.iterator(); iter.hasNext();){
            Element listElement = (Element)iter.next();
            String name = listElement.getName();
            if("list".equals(name)){
                XmlList list = new XmlList(listElement);
                lists.add(list);
            }
        }
        return lists;
    }
    /**
     * 读取所有的XmlList到Map
     */
    public Map getListMap(){
        Map xmlListMap = new HashMap();
        List attrElements = thisElement.elements();
        for(Iterator iter=attrElements.iterator(); iter.hasNext();){
            Element item = (Element)iter.next();
            String nodeName = item.getName();
            if("list".equals(nodeName)){
                XmlList xmlList = new XmlList(item);
                // Keyed by the name attribute: lists that share a name keep only the last one, and
                // a list without the attribute is stored under a null key.
                xmlListMap.put(item.attributeValue("name"), xmlList);
            }
        }
        return xmlListMap;
    }
}
