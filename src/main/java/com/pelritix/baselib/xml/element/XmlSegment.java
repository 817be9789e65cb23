/*
 * Wraps a dom4j element that holds named field children plus child elements named "list", which
 * are exposed as XmlList objects. Field reads use the first child with a given name. The two
 * addField methods differ: the string version updates or creates that first child, while the
 * object version adds nothing when the name already has a child. The field listings skip every
 * "list" child, so lists are reached only through getList and addList.
 */
package com.pelritix.baselib.xml.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * XML SEGMENT对象
 * 表示XML报文中SEGMENT节点的操作对象
 */
public class XmlSegment extends XmlElement
{
    public XmlSegment(Element element)
    {
        super(element);
    }

    //添加字段到SEGMENT中
    public void addField(String name, String value)
    {

        // An empty or null name is ignored silently, and a null value is stored as empty text.
        if (name == null || "".equals(name))
        {
            return;
        }
        if (value == null)
        {
            value = "";
        }
        //有这个字段,就替换值
        Element fieldElement = thisElement.element(name);
        // Only the first child with this name is updated. A new child is created only when none
        // exists.
        if (fieldElement == null)
        {
            //没有字段,就添加
            fieldElement = thisElement.addElement(name);
        }
        fieldElement.setText(value);
    }

    //添加字段到SEGMENT根
    //字段已存在时不做处理
    public void addField(XmlField field)
    {
        final String fieldValue = getFieldValue(field.getName());
        // Presence is tested through getFieldValue, which returns null only when no child has the
        // name. An existing field therefore keeps its old value and the passed field is dropped.
        if (fieldValue == null)
        {
            thisElement.add(field.getElement());
        }
    }

    //不管字段是否存在，都插入一个新的字段
    //添加字段到SEGMENT根
    public void addNotExistField(XmlField field)
    {
        thisElement.add(field.getElement());
    }

    //不管字段是否存在，都插入一个新的字段
    //添加字段到SEGMENT根
    public void addNotExistField(String name, String value)
    {
        if (name == null || "".equals(name))
        {
            return;
        }
        if (value == null)
        {
            value = "";
        }
        // Always appends, so a repeated name adds a second child. Lookups by name keep returning
        // the first one.
        Element attrElement = thisElement.addElement(name);
        attrElement.setText(value);
    }

    //查询SEGMENT中的字段值
    public String getFieldValue(String name)
    {
        String value = null;
        Element fieldElement = thisElement.element(name);
        if (fieldElement != null)
        {
            value = fieldElement.getText();
        }
        return value;
    }

    //返回字段对象
    public XmlField getFieldElement(String name)
    {
        XmlField value = null;
        Element fieldElement = thisElement.element(name);
        if (fieldElement != null)
        {
            value = new XmlField(fieldElement);
        }
        return value;
    }

    /**
     * 返回所有字段元素集合(不含list节点)
     */
    public List getAllField()
    {
        List lists = new ArrayList();
        //遍历所有字段元素
        List listElements = thisElement.elements();
        Iterator iter = listElements.iterator();
        while (iter.hasNext())
        {
            Element item = (Element) iter.next();
            String nodeName = item.getName();
            // Only children named exactly "list" are skipped. Every other child, including one
            // with nested elements, is returned as a field.
            if ("list".equals(nodeName))
            {
                continue;
            }
            XmlField field = new XmlField(item);
            lists.add(field);
        }
        return lists;
    }

    /**
     * 返回所有field元素对象
     * <p/>
     * key-字段名 value-字段对象
     */
    public Map getFieldMap()
    {
        /*
        * 非list的字段
        * 生成字段MAP
        *
        * key-字段名 value-字段对象
        * */
        Map fieldMap = new HashMap();
        //遍历所有字段元素
        List attrElements = thisElement.elements();
        Iterator iter = attrElements.iterator();
        while (iter.hasNext())
        {
            Element item = (Element) iter.next();
            String nodeName = item.getName();
            if (!"list".equals(nodeName))
            {
                //不是list的字段
                XmlField field = new XmlField(item);
                // With duplicate names, the last non-list child wins in the map. getFieldValue
                // reads the first.
                fieldMap.put(nodeName, field);
            }
        }
        return fieldMap;
    }

    //在SEGMENT根下添加一个List
    //如果已存在,就返回已有的List
    public XmlList addList()
    {
        // Calling this more than once returns the same first list instead of adding a second
        // "list" child.
        XmlList list = getList();
        if (list == null)
        {
            Element listElement = thisElement.addElement("list");
            list = new XmlList(listElement);
        }
        return list;
    }

    //查找SEGMENT根下的第一个List
    //(知道只有一个List,如果有多个List,只返回第一个List)
    public XmlList getList()
    {
        XmlList list = null;
        // Returns a wrapper over the first "list" child, or null if there is none.
        Element element = thisElement.element("list");
        if (element != null)
        {
            list = new XmlList(element);
        }
        return list;
    }

}
