/*
 * Wraps a dom4j element whose child elements are treated as rows, and creates, finds, detaches and
 * iterates them as XmlRow wrappers. A row's index is its position among all child elements of the
 * wrapped element. Each lookup builds a fresh wrapper rather than caching one. Field reads first
 * find the row with getRow and then use that row's own field lookup.
 */
package com.pelritix.baselib.xml.element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * XML LIST对象
 * 表示XML报文中LIST节点的操作对象
 */
public class XmlList extends XmlElement {
    public XmlList(Element element) {
        super(element);
    }

    //添加行对象
    //新建行对象,并关联到当前对象,并返回该行对象
    public XmlRow addRow(String rowName) {
        // The child is attached before the wrapper is built, so changes made through the returned
        // row show up directly in this list.
        Element rowElement = thisElement.addElement(rowName);
        XmlRow row = new XmlRow(rowElement);
        return row;
    }

    //新建EB行节点(row)
    public XmlRow addEBStreamRow() {
        return addRow("row");
    }

    //新建XP行节点(ROWS)
    public XmlRow addXPStreamRow() {
        return addRow("ROWS");
    }

    //将新建的行对象关联到当前的LIST对象
    public void addRow(XmlRow row) {
        thisElement.add(row.getElement());
    }

    //根据序号找到对应行
    public XmlRow getRow(int index) {
        List rowElements = thisElement.elements();
        XmlRow r = null;
        // An index at or past the child count gives null; with three rows, getRow(3) returns null.
        // A negative index is not checked, so the list lookup throws.
        if (index < rowElements.size()) {
            r = new XmlRow((Element) rowElements.get(index));
        }
        return r;
    }

    //删除行对象
    public XmlRow removeRow(int index) {
        XmlRow r = getRow(index);
        if (r != null) {
            // The element is detached from this list, but the returned row still wraps it, so the
            // caller can keep using it or add it elsewhere.
            thisElement.remove(r.getElement());
        }
        return r;
    }

    public boolean deleteRow(XmlRow row) {
        boolean delOk = false;
        if (row != null) {
            delOk = thisElement.remove(row.getElement());
        }
        return delOk;
    }

    //返回行迭代器
    public Iterator getRowIterator() {
        //新起一个集合返回迭代器
        List xmlRows = new ArrayList();
        //遍历Row
        List rowElements = thisElement.elements();
        Iterator iter = rowElements.iterator();
        // The wrappers are copied into a separate list, so removing through the returned iterator
        // does not change the document.
        while (iter.hasNext()) {
            Element ele = (Element) iter.next();
            XmlRow xmlRow = new XmlRow(ele);
            xmlRows.add(xmlRow);
        }
        //返回新建的集合迭代器
        return xmlRows.iterator();
    }

    //根据行序号和字段名,返回字段值
    public String getFieldValue(int index, String name) {
        String value = "";
        XmlRow row = getRow(index);
        if (row != null) {
            // A missing row gives the empty string, but a missing field in an existing row gives
            // null from the row's lookup.
            value = row.getFieldValue(name);
        }
        return value;
    }

    //得到自身的名字
    public String getListName() {
        return getAttribute("name");
    }

    /**
     * 根据序号和字段名,返回字段对象值
     *
     * @param index 行序号
     * @param name  字段名
     */
    public XmlField getFieldElement(int index, String name) {
        XmlField value = null;
        XmlRow row = getRow(index);
        if (row != null) {
            value = row.getFieldElement(name);
        }
        return value;
    }

}
