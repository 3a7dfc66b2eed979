package com.fenlario.common.entity;

/**
 * Marks the office server's answers that carry an SNS item (a task, a requisition, a document
 * page, a schedule entry, ...).
 */
public interface SnsType {
}
