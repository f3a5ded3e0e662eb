/*
 * Lists the auto-number schemes of bullets in alphabetical order of their names. values() and
 * ordinal() follow this declaration order, so inserting a constant shifts the ordinal of every
 * later one, and anything that stores ordinals would then read different schemes.
 */
package com.lanrobex.office.powerpoint.types;

/**
 * Auto-numbering schemes of bullets (ST_TextAutonumberScheme).
 */
public enum AutoNumberScheme {
	AlphaLowerCaseParenBoth, AlphaLowerCaseParenR, AlphaLowerCasePeriod, AlphaUpperCaseParenBoth, AlphaUpperCaseParenR, AlphaUpperCasePeriod, Arabic1Minus, Arabic2Minus, ArabicDoubleBytePeriod, ArabicDoubleBytePlain, ArabicParenBoth, ArabicParenRight, ArabicPeriod, ArabicPlain, CircleNumberDoubleBytePlain, CircleNumberWingdingsBlackPlain, CircleNumberWingdingsWhitePlain, EastAsianChineseSimplifiedPeriod, EastAsianChineseSimplifiedPlain, EastAsianChineseTraditionalPeriod, EastAsianChineseTraditionalPlain, EastAsianJapaneseDoubleBytePeriod, EastAsianJapaneseKoreanPeriod, EastAsianJapaneseKoreanPlain, Hebrew2Minus, HindiAlpha1Period, HindiAlphaPeriod, HindiNumberParenRight, HindiNumberPeriod, RomanLowerCaseParenBoth, RomanLowerCaseParenRight, RomanLowerCasePeriod, RomanUpperCaseParenBoth, RomanUpperCaseParenRight, RomanUpperCasePeriod, ThaiAlphaParenBoth, ThaiAlphaPeriod, ThaiNumberParenBoth, ThaiNumberParenRight, ThaiNumberPeriod
}
