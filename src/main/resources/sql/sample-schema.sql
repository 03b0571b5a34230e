-- 示例查询模块的表和数据：地区及其父地区、金额
DROP TABLE IF EXISTS flare_sample;
DROP SEQUENCE IF EXISTS flare_sample_seq;
-- 新增记录的ID(示例数据之后)
CREATE SEQUENCE flare_sample_seq START WITH 100;
CREATE TABLE flare_sample (
	id INT NOT NULL PRIMARY KEY,
	name VARCHAR(64) NOT NULL,
	parent_id INT NOT NULL,
	amount DECIMAL(12, 2) NOT NULL
) DEFAULT CHARSET = utf8mb4;

INSERT INTO flare_sample (id, name, parent_id, amount) VALUES
	(1, 'North', 0, 300.50),
	(2, 'East', 0, 420.00),
	(3, 'Beijing', 1, 180.25),
	(4, 'Tianjin', 1, 120.25),
	(5, 'Shanghai', 2, 420.00);
