<#-- 单系列图表，数据模型由SingleSeriesModelMaker生成：attributes为chart结点的属性，sets为标签和数值 -->
<chart<#list attributes?keys as name> ${name}="${attributes[name]?xml}"</#list>>
<#list sets as set>
	<set label="${set.label?xml}" value="${set.value?xml}"/>
</#list>
</chart>
