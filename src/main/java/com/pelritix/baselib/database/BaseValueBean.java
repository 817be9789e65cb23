package com.pelritix.baselib.database;

import com.pelritix.baselib.xml.element.XmlProperty;

/**
 * 代表数据库表中一条记录的对象的基类。<br>
 * <br>
 */
public interface BaseValueBean
{
    /**
     * 实现用XmlProperty对象数据给类成员变量赋值。
     *
     * @param property xml对象
     */
    public abstract void dataFromPackToBean(XmlProperty property);

    /**
     * 实现给XmlProperty对象赋值(用类成员变量的值给XmlProperty对象的field赋值)。
     *
     * @param property xml对象
     */
    public abstract void dataFromBeanToPack(XmlProperty property);
}
