/*
 * Wraps a dom4j element whose child elements are treated as named fields, with the text of each
 * child as the field's value. Most lookups use the first child with the given name. The setField
 * and addField methods update that first child or create it, while the addNotExistField methods
 * always append, so one name can end up with several children. The listing methods build fresh
 * XmlField wrappers over the current children each time.
 */
package com.pelritix.baselib.xml.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * XML ROW对象
 * 表示XML报文中ROW节点的操作对象
 */
public class XmlRow extends XmlElement
{
    public XmlRow(Element element)
    {
        super(element);
    }

    //添加字段对象到当前行
    public void addField(XmlField field)
    {
        setField(field);
    }

    //添加字段名,字段值到当前行
    //如果字段存在,就替换的操作
    public void addField(String name, String value)
    {
        setField(name, value);
    }

    /*
*将新字段添加到行中
*不管字段是否已经存在于当前节点下,将新的字段
*插入到当前节点下,即使同名字段，也插入新节点.
*
* 不建议调用,因为如果字段存在,会出现两个或多个相同名称的节点
*此种操作有局限性,如节点序号问题,用户必须明白在干什么
    */

    //添加字段对象到当前行
    public void addNotExistField(XmlField field)
    {
        // Appends with no name check, so an existing field of the same name stays and the new one
        // follows it. Name-based lookups will still find the earlier one.
        thisElement.add(field.getElement());
    }

    //添加字段名,字段值到当前行
    public void addNotExistField(String name, String value)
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
        Element attrElement = thisElement.addElement(name);
        attrElement.setText(value);
    }

    //根据字段名,返回字段值
    public String getFieldValue(String name)
    {
        String value = null;
        // Only the first child with this name is read. A missing field gives null, not the empty
        // string.
        Element attrElement = thisElement.element(name);
        if (attrElement != null)
        {
            value = attrElement.getText();
        }
        return value;
    }

    //根据字段名,返回field对象
    public XmlField getFieldElement(String name)
    {
        XmlField field = null;
        Element fieldElement = thisElement.element(name);
        if (fieldElement != null)
        {
            field = new XmlField(fieldElement);
        }
        return field;
    }

    //根据字段名,删除field对象
    public XmlField removeFieldElement(String name)
    {
        XmlField field = null;
        Element fieldElement = thisElement.element(name);
        if (fieldElement != null)
        {
            field = new XmlField(fieldElement);
        }

        if (field != null)
        {
            // Only the first matching child is removed. If other children share the name, the next
            // one becomes the one found by later lookups.
            thisElement.remove(fieldElement);
        }
        return field;
    }

    //根据字段对象,删除field对象
    public boolean deleteFieldElement(XmlField field)
    {
        boolean delOk = false;
        if (field != null)
        {
            delOk = thisElement.remove(field.getElement());
        }
        return delOk;
    }

    //设置字段值(有字段对象)
    //是通用的方法,如果字段存在,就替换,如果不存在,就新添加
    public void setField(XmlField field)
    {
        // The field argument is not checked for null. If a field of this name already exists, only
        // its text is replaced and the passed field's own element is never attached. A new field
        // is attached only when no child has this name.
        Element attrElement = thisElement.element(field.getName());
        if (attrElement != null)
        {
            attrElement.setText(field.getValue());
        }
        else
        {
            thisElement.add(field.getElement());
        }
    }

    //设置字段值(无字段对象)
    //是通用的方法,如果字段存在,就替换,如果不存在,就新添加
    public void setField(String name, String value)
    {
        // Same input rules as addNotExistField: an empty name does nothing and a null value
        // becomes empty text. Unlike that method, this one changes the first existing child
        // instead of adding another.
        if (name == null || "".equals(name))
        {
            return;
        }
        if (value == null)
        {
            value = "";
        }
        Element attrElement = thisElement.element(name);
        if (attrElement != null)
        {
            attrElement.setText(value);
        }
        else
        {
            attrElement = thisElement.addElement(name);
            attrElement.setText(value);
        }
    }

    //根据字段名删除字段
    public void remove(String name)
    {
        Element attrElement = thisElement.element(name);
        if (attrElement != null)
        {
            thisElement.remove(attrElement);
        }
    }

    //判断字段是否已经存在
    public boolean isExist(String name)
    {
        Element attrElement = thisElement.element(name);
        if (attrElement != null)
        {
            return true;
        }
        return false;
    }

    //返回所有field元素对象
    public List listField()
    {
        // Every child element becomes a field in document order, with no filtering by name.
        List listField = new ArrayList();
        //遍历Row
        List attrElements = thisElement.elements();
        Iterator iter = attrElements.iterator();
        while (iter.hasNext())
        {
            Element item = (Element) iter.next();
            XmlField field = new XmlField(item);
            listField.add(field);
        }
        return listField;
    }

    /**
     * 返回所有field元素对象
     * <p/>
     * key-字段名 value-字段对象
     */
    public Map getFieldMap()
    {
        /*
        * 生成字段MAP
        *
        * key-字段名 value-字段对象
        * */
        Map fieldMap = new HashMap();
        //遍历Row
        List attrElements = thisElement.elements();
        Iterator iter = attrElements.iterator();
        while (iter.hasNext())
        {
            Element item = (Element) iter.next();
            String nodeName = item.getName();
            XmlField field = new XmlField(item);
            // With duplicate names, a later child replaces an earlier one. For two children named
            // code, the map holds the second, while getFieldValue("code") reads the first.
            fieldMap.put(nodeName, field);
        }
        return fieldMap;
    }

}
