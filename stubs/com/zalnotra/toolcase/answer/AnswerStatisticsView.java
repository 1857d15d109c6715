package com.zalnotra.toolcase.answer;

/** Stand-in for the TalkCloud classroom SDK's answer statistics (the vendor SDK can't be had here): whether a trophy is being sent for an answer. */
public class AnswerStatisticsView {
    public static boolean isAnswerSend;
}
