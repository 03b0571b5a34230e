package com.evlania.flare.util.web;

import com.evlania.flare.util.data.JSONUtils;
import com.evlania.iop.NotProguard;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 描述：ext前台框架的数据组装方法的工具类
 */

@NotProguard
public class ExtJSUtils
{
    /**
     * list转换为grid输出的json字符串
     * @param list 要转换的list
     * @param properties 要转换的属性列表
     * @param totalCount 分页查询的时候需要用到，表示总共多少条
     * @throws Exception 
     */
    public static String list2GridJSONString(final List list, final String[] properties, final long totalCount) throws Exception
    {
        // Null properties convert every property. The list becomes a JSON string and is parsed
        // back into an array.
        String jsonArrayStr = JSONUtils.list2JsonString(list, properties);
        JSONObject gridJson = new JSONObject();
        // On a new object accumulate acts as put, giving {"root":[...],"totalCount":n}.
        gridJson.accumulate("root", JSONArray.fromObject(jsonArrayStr));
        // For paged queries totalCount may exceed the number of rows in root.
        gridJson.accumulate("totalCount", totalCount);
        return gridJson.toString();
    }
    
    /**
     * list转换为grid输出的json字符串
     * @param list 要转换的list
     * @param properties 要转换的属性列表
     * @throws Exception 
     */
    public static String list2GridJSONString(final List list, final String[] properties) throws Exception
    {
        return list2GridJSONString(list, properties, (long) list.size());
    }
    
    /**
     * list转换为grid输出的json字符串,将传入的list所有属性转换为json
     * @param list 要转换的list
     * @param totalCount 分页查询的时候需要用到，表示总共多少条
     * @throws Exception 
     */
    public static String list2GridJSONString(final List list, final long totalCount) throws Exception
    {
        return list2GridJSONString(list, null, totalCount);
    }
    
    /**
     * list转换为grid输出的json字符串,将传入的list所有属性转换为json
     * @param list 要转换的list
     * @throws Exception 
     */
    public static String list2GridJSONString(final List list) throws Exception
    {
        return list2GridJSONString(list, (long) list.size());
    }
    
    /**
     * list转换为tree输出的json字符串
     * @param list 要转换的list
     * @param properties 转换的属性名数组
     * @param rootId 根节点ID
     * @param superField pojo对象的id字段名，作为其子结点的父id
     * @param childField pojo对象的父id字段名
     * @param idField pojo对象的结点id字段名
     * @param textField pojo对象的结点名字段名
     * @param isMulti 是否支持多选
     * @param attributes 所有需要转入的JSON的其它属性
     * @throws Exception 
     */
    public static String list2TreeJSONString(final List list, final String[] properties, final String rootId, final String superField, final String childField, final String idField, final String textField, final boolean isMulti, final String[] attributes) throws Exception
    {
        // Node i stays in the same order as list element i, which the attribute lookup below
        // relies on.
        JSONArray nodeArray = JSONArray.fromObject(JSONUtils.list2JsonString(list, properties));
        for (int i = 0; i < nodeArray.size(); i++)
        {
            JSONObject node = (JSONObject) nodeArray.get(i);
            // The tree widget reads fixed keys, so the configured id and text fields are copied
            // into "id" and "text".
            node.put("id", node.get(idField));
            node.put("text", node.get(textField));
            if (isMulti)
            {
                node.put("checked", false);
            }
            // Every node starts as a leaf; only tree building marks parents as non-leaf.
            node.put("leaf", true);
            if (attributes != null && attributes.length > 0)
            {
            	String attributesStr = JSONUtils.bean2JsonString(list.get(i), attributes);
            	// json-lib parses the JSON text on put, so the attributes arrive as a nested object.
            	node.put("attribute", attributesStr);
            }
        }
        
        // If any of superField, childField or rootId is null or empty, a flat array is returned
        // and no nesting is done.
        if (superField == null || "".equals(superField) || childField == null || "".equals(childField) || rootId == null || "".equals(rootId))
        {
            return nodeArray.toString();
        }
        else
        {
            JSONArray tree = getChildrenTrees(nodeArray, rootId, superField, childField);
            return tree.toString();
        }
        
    }
    
    /**
     * 根据已经转换为json字符串的list，获得指定rootId的结点下所有子结点，保存在children属性下
     * @param rootId
     */
    private static JSONArray getChildrenTrees(JSONArray nodeJsonArray, String rootId, String superField, String childField)
    {
        // A node is a child of rootId when its childField value, compared as a string, equals
        // rootId. Its own superField value then becomes the rootId for the next level. Parent
        // links must form no cycle, or the recursion never ends.
        JSONArray children = new JSONArray();
        for (int i = 0; nodeJsonArray != null && i < nodeJsonArray.size(); i++)
        {
            JSONObject tempNode = (JSONObject) nodeJsonArray.get(i);
            tempNode.put("leaf", true);
            // Numbers match their string form, so a parent id of 1 matches rootId "1".
            if (tempNode.get(childField).toString().equals(rootId))
            {
                JSONArray tempNodeChildrenTree = getChildrenTrees(nodeJsonArray, tempNode.getString(superField), superField, childField);
                if (tempNodeChildrenTree.size() > 0)
                {
                    tempNode.put("leaf", false);
                    tempNode.accumulate("children", tempNodeChildrenTree);
                }
                children.add(tempNode);
            }
        }
        return children;
    }
    
    /**
     * list转换为tree输出的json字符串，将传入的list所有属性转换为json值
     * @param list 要转换的list
     * @param rootId 根节点ID
     * @param superField pojo对象的id字段名，作为其子结点的父id
     * @param childField pojo对象的父id字段名
     * @param idField pojo对象的结点id字段名
     * @param textField pojo对象的结点名字段名
     * @param isMulti 是否支持多选
     * @throws Exception 
     */
    public static String list2TreeJSONString(final List list, final String rootId, final String superField, final String childField, final String idField, final String textField, final boolean isMulti) throws Exception
    {
        return list2TreeJSONString(list, null, rootId, superField, childField, idField, textField, isMulti, null);
    }
}
