package com.evlania.flare.util;

import com.evlania.flare.common.i18n.FlareMessage;
import com.evlania.iop.NotProguard;

import java.math.BigDecimal;

/**
 * 包含数据计算相关的工具方法的工具类。
 */
@NotProguard
public class MathUtils {

	/**
     * 提供精确的加法运算。
     * 
     * @param operand1
     *            被加数
     * @param operand2
     *            加数
     * 
     * @return 两个参数的和
     */
	public static double add(double operand1, double operand2) {
		// BigDecimal.valueOf takes the double's shortest decimal form, so 0.1 stays 0.1 and
		// add(0.1, 0.2) is 0.3; new BigDecimal(0.1) would carry the binary error into the result.
		BigDecimal o1 = BigDecimal.valueOf(operand1);
		BigDecimal o2 = BigDecimal.valueOf(operand2);
		return o1.add(o2).doubleValue();
	}

	/**
     * 提供精确的减法运算。
     * 
     * @param operand1
     *            被减数
     * @param operand2
     *            减数
     * 
     * @return 两个参数的差
     */
	public static double sub(double operand1, double operand2) {
		BigDecimal o1 = BigDecimal.valueOf(operand1);
		BigDecimal o2 = BigDecimal.valueOf(operand2);
		return o1.subtract(o2).doubleValue();
	}

	/**
     * 提供精确的乘法运算。
     * 
     * @param operand1
     *            被乘数
     * @param operand2
     *            乘数
     * 
     * @return 两个参数的积
     */
	public static double mul(double operand1, double operand2) {
		BigDecimal o1 = BigDecimal.valueOf(operand1);
		BigDecimal o2 = BigDecimal.valueOf(operand2);
		return o1.multiply(o2).doubleValue();
	}

	/**
     * 提供精确的除法运算，当发生除不尽的情况时，保留小数点后10位小数，以后的数字四舍五入。
     * 
     * @param operand1
     *            被除数
     * @param operand2
     *            除数
     * @return 两个参数的商
     */
	public static double div(double operand1, double operand2) {
		return div(operand1, operand2, 10);
	}

	/**
     * 提供精确的除法运算。当发生除不尽的情况时，由scale
     * 参数指定精度，以后的数字四舍五入。
     * 
     * @param operand1
     *            被除数
     * @param operand2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位
     * 
     * @return 两个参数的商
     */
	public static double div(double operand1, double operand2, int scale) {
		BigDecimal o1 = BigDecimal.valueOf(operand1);
		BigDecimal o2 = BigDecimal.valueOf(operand2);
		// divide needs an explicit scale and rounding mode, or a non-terminating quotient such as
		// 1/3 would throw. With scale 10 and HALF_UP, div(1, 3) is 0.3333333333. A zero divisor
		// throws ArithmeticException.
		return o1.divide(o2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
     * 将小数变成百分比的形式，提供精确的除法运算。
     * 当发生除不尽的情况时，保留小数点后10位小数，以后的数字四舍五入。
     * 
     * @param operand  需要转换的小数
     * @return 转换后的百分比字符串
     */
	public static String getPercentString(double operand) {
		return getPercentString(operand, 10);
	}
	
	/**
     * 将小数变成百分比的形式，提供精确的除法运算。
     * 当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     * 
     * @param operand  需要转换的小数
     * @param scale    转换百分比后，需要保留小数点几位
     * @return 转换后的百分比字符串
     */
	public static String getPercentString(double operand, int scale) {
		BigDecimal o = BigDecimal.valueOf(operand);
		// Dividing by 0.01 multiplies by 100 and sets the scale in one step:
		// getPercentString(0.25, 2) gives "25.00%".
		BigDecimal result = o.divide(new BigDecimal(1).divide(new BigDecimal(100)), scale, BigDecimal.ROUND_HALF_UP);
		
		return result.toString() + "%";
	}
	
	/**
     * 提供四舍五入的运算。
     * 
     * @param operand
     *            需要四舍五入的数字
     * @param scale
     *            小数点后保留几位
     * 
     * @return 四舍五入后的结果
     */
	public static double round(double operand, int scale) {
		BigDecimal o = BigDecimal.valueOf(operand);
		// Dividing by 1 only applies the scale and rounding mode: round(1.25, 1) gives 1.3.
		return o.divide(new BigDecimal(1), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
     * 提供向上进位的运算。
     * 
     * @param operand
     *            需要进位的数字
     * @param scale
     *            小数点后保留几位
     * 
     * @return 向上进位后的结果
     */
	public static double roundUp(double operand, int scale) {
		BigDecimal o = BigDecimal.valueOf(operand);
		// ROUND_UP moves away from zero: roundUp(-1.25, 1) is -1.3.
		return o.divide(new BigDecimal(1), scale, BigDecimal.ROUND_UP).doubleValue();
	}

	/**
     * 提供向下舍位的运算。
     * 
     * @param operand
     *            需要舍位的数字
     * @param scale
     *            小数点后保留几位
     * 
     * @return 向下舍位后的结果
     */
	public static double roundDown(double operand, int scale) {
		BigDecimal o = BigDecimal.valueOf(operand);
		// ROUND_DOWN truncates toward zero: roundDown(-1.25, 1) is -1.2.
		return o.divide(new BigDecimal(1), scale, BigDecimal.ROUND_DOWN).doubleValue();
	}

	/**
     * 按照1为步长，取得大于等于min并且小于max的随机整数。
     * 
     * @param min
     *            指定范围的下限
     * @param max
     *            指定范围的上限
     * 
     * @return 大于等于min并且小于max的随机整数
     */
	public static int randomInt(int min, int max) {
		return randomInt(min, max, 1);
	}

	/**
     * 按照step为步长，取得大于等于min并且小于max的随机整数。
     * 
     * @param min
     *            指定范围的下限
     * @param max
     *            指定范围的上限
     * @param step
     *            步长，不能小于1
     * 
     * @return 大于等于min并且小于max的随机整数
     */
	public static int randomInt(int min, int max, int step) {
		if (step < 1) {
			throw new IllegalArgumentException(FlareMessage.get("IllegalStepNumber",
					new Object[] {Integer.valueOf(step)
					}));
		}
		// The scaled random value is truncated before multiplying by step, so the result is min
		// plus a multiple of step and stays below max. For min 0, max 10 and step 3 the results
		// are 0, 3, 6 or 9.
		return (int) (Math.random() * (max - min) / step) * step + min;
	}

	/**
     * 取得大于等于min并且小于max的随机浮点数。
     * 
     * @param min
     *            指定范围的下限
     * @param max
     *            指定范围的上限
     * 
     * @return 大于等于min并且小于max的随机浮点数
     */
	public static double randomDouble(double min, double max) {
		// The range is [min, max); max is excluded because Math.random() is below 1.
		return Math.random() * (max - min) + min;
	}

	/*****************************************************************************
     * 计算指定double数组的累加和。
     * 
     * @param array
     *            需要进行累加的数组
     * @return 指定数组的累加和
     */
	public static double sumArray(double[] array) {
		double sum = 0d;
		for (int i = 0; (array != null) && (i < array.length); i++) {
			// Each partial sum goes through add, i.e. BigDecimal addition. A null array sums to 0.
			sum = MathUtils.add(sum, array[i]);
		}
		return sum;
	}

	/*****************************************************************************
     * 计算指定int数组的累加和。
     * 
     * @param array
     *            需要进行累加的数组
     * @return 指定数组的累加和
     */
	public static long sumArray(int[] array) {
		// Sums into a long, so totals beyond Integer.MAX_VALUE do not wrap.
		long sum = 0l;
		for (int i = 0; (array != null) && (i < array.length); i++) {
			sum += array[i];
		}
		return sum;
	}

	/*****************************************************************************
     * 计算指定long数组的累加和。
     * 
     * @param array
     *            需要进行累加的数组
     * @return 指定数组的累加和
     */
	public static long sumArray(long[] array) {
		long sum = 0l;
		for (int i = 0; (array != null) && (i < array.length); i++) {
			sum += array[i];
		}
		return sum;
	}

	/*****************************************************************************
     * 计算指定double数组的平均数。
     * 
     * @param array
     *            需要进行累加的数组
     * @return 指定数组的平均数
     */
	public static double averagingArray(double[] array) {
		double sum = sumArray(array);
		// Unlike sumArray, this rejects null: array.length throws NullPointerException. An empty
		// array makes div throw ArithmeticException for the zero divisor.
		double avg = div(sum, array.length);
		return avg;
	}

	/*****************************************************************************
     * 计算指定int数组的平均数。
     * 
     * @param array
     *            需要进行累加的数组
     * @return 指定数组的平均数
     */
	public static double averagingArray(int[] array) {
		long sum = sumArray(array);
		double avg = div(sum, array.length);
		return avg;
	}

	/*****************************************************************************
     * 计算指定long数组的平均数。
     * 
     * @param array
     *            需要进行累加的数组
     * @return 指定数组的平均数
     */
	public static double averagingArray(long[] array) {
		long sum = sumArray(array);
		double avg = div(sum, array.length);
		return avg;
	}

	/**
	 * 阿拉伯数字（long）转汉字数字(最大支持到12位数字)
	 * @param enNumber 需要转换的数字
	 * @param capital 是否大写
	 * @return 转换后的汉字数字
	 */
    public static String arabicNumerals2Chinese(long enNumber, boolean capital) {
    	if (enNumber < 0) { // 负数：转换绝对值，前加"负"
    		return "负" + arabicNumerals2Chinese(-enNumber, capital);
    	}
    	// capital picks the row in the tables below: 0 for everyday digits, 1 for financial
    	// capitals.
    	int captalflag = 0;
    	if(capital){
    		captalflag = 1;
    	}
        char hunit[][] = { { '十', '百', '千' }, { '拾', '佰', '仟' } }; // 段内位置表示
        char vunit[][] = { { '万', '亿' }, { '萬', '億' } }; // 段间位置表示
        char digit[][] = { {'〇', '一', '二', '三', '四', '五', '六', '七', '八', '九' }, {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖' } }; // 数字表示
        
        String chineseNumerals = ""; // 返回结果
        char zero = '0'; // 当前0待处理
        byte zeroSerNum = 0; // 当前0的个数
        // Digits are read from the highest. At most 12 fit, because vunit holds only the 万 and 亿
        // group markers, and a 13th digit would index past it.
        char[] digitArray = String.valueOf(enNumber).toCharArray();
        
        for (int i = 0; i < digitArray.length; i++) {
            // idx is the position inside a four-digit group (0 = units, 3 = thousands). vidx is
            // the group number from the right (0 = units, 1 = 万, 2 = 亿). Example: 10010 gives
            // 一万〇一十.
            int idx = (digitArray.length - i - 1) % 4; // 取段内位置
            int vidx = (digitArray.length - i - 1) / 4; // 取段位置
            if (digitArray[i] == '0') { // 处于0不同位置时机理不同之
                zeroSerNum++; // 连0计数增加
                // A zero is only remembered, not written. A run of zeros therefore yields at most
                // one 〇/零, and only when a nonzero digit follows.
                if (zero == '0' && idx != 0) {
                    zero = digit[captalflag][0]; // 由高位到低位第一个出现非0数字位置之前如为0先保留
                } else if (idx == 0 // 末4位 当前处于段的尾位
                        && vidx > 0 // 非最高段 段首0不应舍
                        && zeroSerNum < 4) { // 如果4个0，要舍去（万圆整，亿圆整，万亿圆整）
                    // A group that ends in zeros still needs its 万 or 亿 marker. When all four
                    // digits of the group are zero (zeroSerNum 4), the marker is dropped, so
                    // 100000000 prints 一亿 without a 万.
                    chineseNumerals += vunit[captalflag][vidx - 1]; // 将当前段的段尾写上此处只修改末4位
                    zero = '0'; // 重置0计数
                }
            } else {
                zeroSerNum = 0; // 非0，连0计数清零
                if (zero != '0') { // 出现非0数字之前的0先写
                    chineseNumerals += zero;
                    zero = '0';
                }
                // Subtracting '0' turns the digit character into its value 0–9, used as the table
                // index.
                chineseNumerals += digit[captalflag][digitArray[i] - '0']; // 转化
                if (idx > 0) {
                    chineseNumerals += hunit[captalflag][idx - 1]; // 追加段内位置
                }
                if (idx == 0 && vidx > 0) {
                    chineseNumerals += vunit[captalflag][vidx - 1]; // 段结束位置应该添加 段标识
                }
            }
        }
        // For enNumber 0 no branch appends anything, so the result is an empty string.
        return chineseNumerals;
    }
    
    public static void main(String[] args) {
		System.out.println(arabicNumerals2Chinese(100000000000L, false));
	}
}
