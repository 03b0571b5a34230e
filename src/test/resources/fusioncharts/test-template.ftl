<graph><#list sets as s><v l="${s.label}">${s.value}</v></#list></graph>
