/*
 * Holds the key strings for question data: answer, subject, the plain, deleted and updated
 * question arrays, question text and id, options and update time. Interface fields are implicitly
 * static and final, so they act as shared constants.
 */
package com.calnenix.modelclass;

public interface Interface_Questions {


    public  final String ANSWER_TAG     = "answer";
    public  final String SUBJECT_TAG    = "subject";
    public  final String QUESTIONS_ARRAY_TAG = "questions";
    public  final String DELETED_QUESTIONS_ARRAY_TAG = "deleted_ques";
    public  final String UPDATED_QUESTIONS_ARRAY_TAG = "updated_ques";
    public  final String QUES_TAG    = "qus";
    public  final String QUES_ID_TAG = "qus_id";
    public  final String OPTIONS_TAG = "options";
    public  final String UPDATED_TIME_TAG = "updated_time";

}
