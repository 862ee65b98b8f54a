// Stand-in for devs.mulham.horizontalcalendar (HorizontalCalendar, not served by the registry): the app
// only declares a field of this type and never builds or calls one.
package devs.mulham.horizontalcalendar

class HorizontalCalendar
