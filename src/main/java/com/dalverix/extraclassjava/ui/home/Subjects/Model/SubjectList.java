package com.dalverix.extraclassjava.ui.home.Subjects.Model;

import com.dalverix.extraclassjava.ui.home.Standard.Models.SList;

/**
 * One subject of a standard. It has the same fields as a standard (id, name, image, color,
 * fontcolor), so it reuses SList.
 */
public class SubjectList extends SList {
}
