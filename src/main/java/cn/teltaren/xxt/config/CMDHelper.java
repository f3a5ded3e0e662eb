/*
 * Holds command codes as public static final String constants, each named CMD_ followed by exactly
 * the digit string it holds, so a name always states its value. The class has no methods and no
 * state, and callers read the fields directly. Each field is a compile-time constant, so the
 * compiler copies its text into every class that uses it, and changing a value needs those classes
 * rebuilt too. Codes run from five to eight digits and are not declared in numeric order.
 */
package cn.teltaren.xxt.config;

/**
 * 存储cmd的一些常量,等等...
 *
 */
public class CMDHelper {
	/**
	 * Compare codes with equals rather than ==, because == checks that two references are the same
	 * object and only holds when both strings are interned copies.
	 */
	public static final String CMD_10001 = "10001";
	public static final String CMD_10002 = "10002";
	public static final String CMD_10003 = "10003";
	public static final String CMD_10004 = "10004";
	public static final String CMD_10005 = "10005";
	public static final String CMD_10006 = "10006";
	public static final String CMD_10007 = "10007";
	public static final String CMD_10008 = "10008";
	public static final String CMD_10009 = "10009";
	/**
	 * These two seven-digit codes start with 100101, and they are matched only by exact equality,
	 * so a prefix test such as startsWith("100101") would accept both.
	 */
	public static final String CMD_1001010 = "1001010";
	public static final String CMD_1001011 = "1001011";
	/**
	 * CMD_100110 and CMD_1001110 differ by one repeated digit, and both exist, so a slip between
	 * them still compiles and sends the other code.
	 */
	public static final String CMD_100110 = "100110";
	public static final String CMD_100111 = "100111";
	public static final String CMD_1001110 = "1001110";
	public static final String CMD_1001111 = "1001111";
	public static final String CMD_1001112 = "1001112";
	/**
	 * "100112" is a prefix of "1001123" on the next line but one, so only a full equals check
	 * tells these two codes apart.
	 */
	public static final String CMD_100112 = "100112";
	public static final String CMD_1001123 = "1001123";
	public static final String CMD_100113 = "100113";
	public static final String CMD_100114 = "100114";

	/**
	 * CMD_1001151 extends CMD_100115 by one digit, and the two are separate codes under exact
	 * matching.
	 */
	public static final String CMD_100115 = "100115";
	public static final String CMD_1001151 = "1001151";
	public static final String CMD_100116 = "100116";
	public static final String CMD_100117 = "100117";
	public static final String CMD_100118 = "100118";
	public static final String CMD_100119 = "100119";
	/**
	 * These seven-digit codes begin with 100121, which is also the whole of CMD_100121 and the
	 * start of the eight-digit CMD_10012101 to CMD_10012107 group.
	 */
	public static final String CMD_1001211 = "1001211";
	public static final String CMD_1001212 = "1001212";
	public static final String CMD_100122 = "100122";
	public static final String CMD_100123 = "100123";
	public static final String CMD_100124 = "100124";
	/**
	 * The codes drop back to five digits here, so the length of a code says nothing about where it
	 * is declared.
	 */
	public static final String CMD_10013 = "10013";
	public static final String CMD_10014 = "10014";
	public static final String CMD_10015 = "10015";
	public static final String CMD_10017 = "10017";
	public static final String CMD_10018 = "10018";
	/**
	 * CMD_100183 is six digits but sits between five-digit CMD_10018 and six-digit CMD_100191. The
	 * digit count is part of the value, so "100183" never equals "10018" plus anything else.
	 */
	public static final String CMD_100183 = "100183";
	public static final String CMD_100191 = "100191";
	public static final String CMD_10021 = "10021";
	public static final String CMD_10022 = "10022";
	public static final String CMD_10023 = "10023";
	public static final String CMD_10024 = "10024";
	public static final String CMD_10026 = "10026";
	public static final String CMD_10027 = "10027";
	public static final String CMD_10028 = "10028";
	public static final String CMD_10029 = "10029";
	public static final String CMD_10030 = "10030";
	/**
	 * Sorting these as strings differs from numeric order: "100410" sorts before "10045", because
	 * the fifth characters are '1' and '5', yet as numbers 100410 is larger than 10045.
	 */
	public static final String CMD_10041 = "10041";
	public static final String CMD_10042 = "10042";
	public static final String CMD_10043 = "10043";
	public static final String CMD_10044 = "10044";
	public static final String CMD_10045 = "10045";
	public static final String CMD_10046 = "10046";
	public static final String CMD_10047 = "10047";
	public static final String CMD_10048 = "10048";
	public static final String CMD_10049 = "10049";
	public static final String CMD_10051 = "10051";
	public static final String CMD_10052 = "10052";
	public static final String CMD_10053 = "10053";
	public static final String CMD_10054 = "10054";
	public static final String CMD_10055 = "10055";
	public static final String CMD_10056 = "10056";
	public static final String CMD_10057 = "10057";
	public static final String CMD_10058 = "10058";
	public static final String CMD_10059 = "10059";
	public static final String CMD_10061 = "10061";
	public static final String CMD_10062 = "10062";
	public static final String CMD_10063 = "10063";
	public static final String CMD_10064 = "10064";
	public static final String CMD_10065 = "10065";
	public static final String CMD_10066 = "10066";
	public static final String CMD_10067 = "10067";
	public static final String CMD_10068 = "10068";
	public static final String CMD_10069 = "10069";
	public static final String CMD_10071 = "10071";
	public static final String CMD_10072 = "10072";
	public static final String CMD_10075 = "10075";
	public static final String CMD_10076 = "10076";
	public static final String CMD_10077 = "10077";
	public static final String CMD_10078 = "10078";
	/**
	 * Declared after the 1007x codes although numerically it belongs with 10041 to 10049. Field
	 * order has no effect on any value.
	 */
	public static final String CMD_100410 = "100410";
	public static final String CMD_10086 = "10086";

	public static final String CMD_10089 = "10089";
	public static final String CMD_10090 = "10090";

	/**
	 * 10092 is declared before 10091, which shows again that declaration order is not numeric
	 * order.
	 */
	public static final String CMD_10092 = "10092";

	public static final String CMD_10091 = "10091";
	/**
	 * Four six-digit codes that begin with the five-digit CMD_10092. A receiver that trims or pads
	 * digits would turn one into the other.
	 */
	public static final String CMD_100921 = "100921";
	public static final String CMD_100922 = "100922";
	public static final String CMD_100923 = "100923";
	public static final String CMD_100924 = "100924";

	/**
	 * Every code in this run starts with 10093, and no field here equals that five-digit string.
	 */
	public static final String CMD_100932 = "100932";
	public static final String CMD_100933 = "100933";
	public static final String CMD_100934 = "100934";
	public static final String CMD_100935 = "100935";
	public static final String CMD_100936 = "100936";
	public static final String CMD_100937 = "100937";

	/**
	 * The longest codes have eight digits. Even the largest, 10012107, is far below
	 * Integer.MAX_VALUE (2147483647), so Integer.parseInt accepts every constant here without
	 * overflow.
	 */
	public static final String CMD_10012101 = "10012101";
	public static final String CMD_10012102 = "10012102";
	public static final String CMD_10012103 = "10012103";
	public static final String CMD_10012104 = "10012104";
	public static final String CMD_10012105 = "10012105";
	public static final String CMD_10012106 = "10012106";
	public static final String CMD_10012107 = "10012107";

	/**
	 * The three codes are declared as 412, 414, 413, so code that relies on field order does not
	 * get them in numeric order.
	 */
	public static final String CMD_100412 = "100412";
	public static final String CMD_100414 = "100414";
	public static final String CMD_100413 = "100413";

	/**
	 * Eight-digit codes that begin with 100123. They share that prefix with the six-digit
	 * CMD_100123, and exact matching keeps them apart.
	 */
	public static final String CMD_10012301 = "10012301";
	public static final String CMD_10012302 = "10012302";
	public static final String CMD_100712 = "100712";
	public static final String CMD_100713 = "100713";
	public static final String CMD_100716 = "100716";

	public static final String CMD_100861 = "100861";

	/**
	 * CMD_10083 and CMD_10085 sit here, apart from CMD_10081, CMD_10082 and CMD_10084 near the end
	 * of the class. Together they form the run 10081 to 10086.
	 */
	public static final String CMD_10083 = "10083";

	public static final String CMD_100871 = "100871";

	public static final String CMD_10085 = "10085";

	/**
	 * The 2001xx codes are spread one per line in the order 108, 103, 106, 101, 105, 107, 102,
	 * 104, with more at the end of the class.
	 */
	public static final String CMD_200108 = "200108";

	public static final String CMD_200103 = "200103";

	public static final String CMD_200106 = "200106";

	public static final String CMD_200101 = "200101";

	public static final String CMD_200105 = "200105";

	public static final String CMD_200107 = "200107";

	public static final String CMD_200102 = "200102";

	public static final String CMD_200104 = "200104";
	public static final String CMD_100851 = "100851";

	/**
	 * First of the 12xxxx codes. All are six digits and begin with 1201, 1202, 1203 or 1204, and
	 * they are not in numeric order.
	 */
	public static final String CMD_120101 = "120101";
	public static final String CMD_120102 = "120102";
	public static final String CMD_120103 = "120103";
	public static final String CMD_120110 = "120110";
	public static final String CMD_120111 = "120111";
	public static final String CMD_120112 = "120112";
	public static final String CMD_120113 = "120113";
	public static final String CMD_120104 = "120104";
	public static final String CMD_120109 = "120109";
	public static final String CMD_120105 = "120105";
	public static final String CMD_120107 = "120107";

	public static final String CMD_120108 = "120108";
	public static final String CMD_120208 = "120208";
	public static final String CMD_120301 = "120301";
	/**
	 * The 1100xx codes are declared out of order (57, 56, 52, 51, 53, 55, 54, 59, 58), so find one
	 * by its name and not by its position.
	 */
	public static final String CMD_110057 = "110057";

	public static final String CMD_110056 = "110056";
	public static final String CMD_110052 = "110052";
	public static final String CMD_110051 = "110051";
	public static final String CMD_110053 = "110053";
	public static final String CMD_110055 = "110055";
	public static final String CMD_110054 = "110054";
	public static final String CMD_110059 = "110059";
	public static final String CMD_110058 = "110058";
	public static final String CMD_120106 = "120106";

	public static final String CMD_120401 = "120401";

	public static final String CMD_120402 = "120402";
	public static final String CMD_110021 = "110021";
	public static final String CMD_110022 = "110022";
	/**
	 * CMD_1100510 to CMD_1100512 extend the six-digit CMD_110051 by one digit each, and each is a
	 * separate code.
	 */
	public static final String CMD_1100510 = "1100510";

	public static final String CMD_1100511 = "1100511";

	public static final String CMD_100213 = "100213";
	public static final String CMD_1100512 = "1100512";
	public static final String CMD_100211 = "100211";
	public static final String CMD_100610 = "100610";
	public static final String CMD_100121 = "100121";
	public static final String CMD_100730 = "100730";
	/**
	 * Five-digit codes that begin with 5, grouped here, with CMD_50015 to CMD_50017 added further
	 * down.
	 */
	public static final String CMD_50001 = "50001";
	public static final String CMD_50002 = "50002";
	public static final String CMD_50003 = "50003";
	public static final String CMD_50004 = "50004";
	public static final String CMD_50005 = "50005";
	public static final String CMD_50006 = "50006";
	public static final String CMD_50007 = "50007";
	public static final String CMD_50010 = "50010";
	public static final String CMD_50011 = "50011";
	public static final String CMD_50012 = "50012";
	public static final String CMD_50018 = "50018";
	public static final String CMD_100611 = "100611";

	public static final String CMD_100125 = "100125";
	public static final String CMD_100631 = "100631";
	public static final String CMD_200111 = "200111";
	public static final String CMD_200116 = "200116";
	public static final String CMD_200113 = "200113";

	public static final String CMD_200114 = "200114";

	/**
	 * The only two codes that begin with 8.
	 */
	public static final String CMD_80001 = "80001";

	public static final String CMD_80004 = "80004";

	public static final String CMD_100720 = "100720";
	public static final String CMD_100721 = "100721";
	public static final String CMD_1001113 = "1001113";
	public static final String CMD_100615 = "100615";
	public static final String CMD_200112 = "200112";
	public static final String CMD_50015 = "50015";
	public static final String CMD_50016 = "50016";
	public static final String CMD_50017 = "50017";
	public static final String CMD_100129 = "100129";

	/**
	 * With CMD_100121, CMD_1001211, CMD_1001212 and CMD_10012101 to CMD_10012107, this makes codes
	 * of six, seven and eight digits that all begin with 100121.
	 */
	public static final String CMD_1001214 = "1001214";
	public static final String CMD_100228 = "100228";
	public static final String CMD_1001213 = "1001213";
	public static final String CMD_1001215 = "1001215";

	public static final String CMD_100126 = "100126";

	public static final String CMD_100151 = "100151";

	public static final String CMD_100128 = "100128";

	public static final String CMD_100218 = "100218";

	public static final String CMD_100127 = "100127";

	public static final String CMD_100627 = "100627";

	public static final String CMD_100230 = "100230";

	public static final String CMD_100629 = "100629";

	public static final String CMD_100620 = "100620";

	public static final String CMD_100619 = "100619";

	/**
	 * CMD_200124 and CMD_200121 join the 2001xx codes declared above. The 200xxx series is spread
	 * across the class.
	 */
	public static final String CMD_200124 = "200124";
	public static final String CMD_100221 = "100221";
	public static final String CMD_200121 = "200121";

	public static final String CMD_100217 = "100217";
	public static final String CMD_100235 = "100235";

	/**
	 * "10001" is a prefix of "100010", "100011" and the other 1000xx codes, so these six-digit
	 * values must be matched whole against the five-digit CMD_10001 to CMD_10009.
	 */
	public static final String CMD_100010 = "100010";
	public static final String CMD_100011 = "100011";
	public static final String CMD_100013 = "100013";
	public static final String CMD_100014 = "100014";
	public static final String CMD_100015 = "100015";
	public static final String CMD_100016 = "100016";
	public static final String CMD_100018 = "100018";
	public static final String CMD_100019 = "100019";
	public static final String CMD_100020 = "100020";
	public static final String CMD_100023 = "100023";
	public static final String CMD_100025 = "100025";
	public static final String CMD_100032 = "100032";
	public static final String CMD_100033 = "100033";
	public static final String CMD_100034 = "100034";
	public static final String CMD_100035 = "100035";
	/**
	 * No value begins with 0, so Integer.parseInt followed by String.valueOf gives back each
	 * string unchanged, for example "100104" to 100104 and back to "100104".
	 */
	public static final String CMD_100104 = "100104";
	public static final String CMD_100105 = "100105";
	public static final String CMD_100106 = "100106";
	public static final String CMD_100107 = "100107";
	public static final String CMD_100108 = "100108";
	public static final String CMD_100109 = "100109";
	/**
	 * The seven-digit 100111x group is CMD_1001110 to CMD_1001113 and this CMD_1001115, spread
	 * over three places in the class.
	 */
	public static final String CMD_1001115 = "1001115";
	public static final String CMD_100131 = "100131";
	public static final String CMD_100132 = "100132";
	public static final String CMD_100133 = "100133";
	public static final String CMD_100134 = "100134";
	public static final String CMD_100135 = "100135";
	public static final String CMD_100141 = "100141";
	public static final String CMD_100152 = "100152";
	public static final String CMD_100153 = "100153";
	public static final String CMD_100154 = "100154";
	public static final String CMD_100161 = "100161";
	public static final String CMD_100162 = "100162";
	public static final String CMD_100163 = "100163";
	public static final String CMD_100164 = "100164";
	public static final String CMD_100165 = "100165";
	public static final String CMD_100171 = "100171";
	public static final String CMD_100172 = "100172";
	public static final String CMD_100173 = "100173";
	public static final String CMD_100174 = "100174";
	public static final String CMD_100175 = "100175";
	public static final String CMD_100176 = "100176";
	public static final String CMD_100177 = "100177";
	public static final String CMD_100178 = "100178";
	public static final String CMD_100179 = "100179";
	public static final String CMD_100184 = "100184";
	public static final String CMD_100212 = "100212";
	public static final String CMD_100214 = "100214";
	public static final String CMD_100215 = "100215";
	public static final String CMD_100216 = "100216";
	public static final String CMD_100219 = "100219";
	public static final String CMD_100220 = "100220";
	public static final String CMD_100223 = "100223";
	public static final String CMD_100224 = "100224";
	public static final String CMD_100229 = "100229";
	public static final String CMD_100231 = "100231";
	public static final String CMD_100233 = "100233";
	public static final String CMD_100234 = "100234";
	public static final String CMD_100236 = "100236";
	public static final String CMD_100237 = "100237";
	/**
	 * CMD_100411 and CMD_100415 complete the 10041x run with CMD_100410, CMD_100412, CMD_100413
	 * and CMD_100414 declared earlier.
	 */
	public static final String CMD_100411 = "100411";
	public static final String CMD_100415 = "100415";
	public static final String CMD_100510 = "100510";
	public static final String CMD_100511 = "100511";
	public static final String CMD_100512 = "100512";
	public static final String CMD_100513 = "100513";
	public static final String CMD_100514 = "100514";
	public static final String CMD_100612 = "100612";
	public static final String CMD_100613 = "100613";
	public static final String CMD_100614 = "100614";
	public static final String CMD_100616 = "100616";
	public static final String CMD_100617 = "100617";
	public static final String CMD_100618 = "100618";
	public static final String CMD_100621 = "100621";
	public static final String CMD_100622 = "100622";
	public static final String CMD_100623 = "100623";
	public static final String CMD_100624 = "100624";
	public static final String CMD_100625 = "100625";
	public static final String CMD_100626 = "100626";
	public static final String CMD_100628 = "100628";
	public static final String CMD_100630 = "100630";
	public static final String CMD_100632 = "100632";
	/**
	 * Five-digit codes that complete the 1008x run started higher up.
	 */
	public static final String CMD_10081 = "10081";
	public static final String CMD_10082 = "10082";
	public static final String CMD_10084 = "10084";
	/**
	 * Last of the 1204xx codes, after CMD_120401 and CMD_120402 above.
	 */
	public static final String CMD_120403 = "120403";
	public static final String CMD_200109 = "200109";
	public static final String CMD_200110 = "200110";
	public static final String CMD_200115 = "200115";
	public static final String CMD_200122 = "200122";
	/**
	 * The final 2001xx codes. Since each name equals its value, the field names are unique and so
	 * are the values.
	 */
	public static final String CMD_200123 = "200123";
}
