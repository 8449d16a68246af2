/*
 * Runs the whole service against a seeded database and the stubbed neighbouring services, then
 * calls each routing key by RPC and checks the JSON replies. The companion object does the setup
 * once, when a test first touches it, and every test shares that data. Tests that add rows remove
 * them again, since other tests count the seeded units and events.
 */
import java.util.concurrent.ConcurrentLinkedQueue

import anorm._
import controllers.ProductionUnitController
import fr.aquasys.daeau.station.links.stationlink.StationLinkDetailed
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.ProductionUnitRouting._
import org.junit.Assert._
import org.junit.Test
import play.api.db.Database
import play.api.libs.json._

import scala.collection.JavaConverters._
import scala.concurrent.Await
import scala.concurrent.duration._

object ProductionUnitServiceTest extends Producer {
  val application = Main.start()
  /**
   * A concurrent queue, since the mail stub adds to it on a consumer thread while the test thread
   * polls it.
   */
  val mails = new ConcurrentLinkedQueue[JsValue]()
  OtherServices.start("src/test/resources/other-services.json", mails.add)
  application.injector.instanceOf[Database].withConnection { implicit connection =>
    // Restarting identity gives UP1 and UP2 the ids 1 and 2 that the tests use. UP1 is linked to
    // P10, P11 and P404, but only P10 and P11 get station rows. The event comment holds HTML
    // special characters so that the mail test can check escaping.
    SQL"""truncate unites_prod, stations, liens_stations, parametres, evenements_unites_prod restart identity;
          insert into unites_prod (code, nom) values ('UP1', 'Nord'), ('UP2', 'Sud');
          insert into stations values (1, 10, 'P10'), (1, 11, 'P11');
          insert into liens_stations values (5, 'UP1', 1, 'P10'), (5, 'UP1', 1, 'P11'), (5, 'UP1', 1, 'P404');
          insert into parametres values ('applicationName', 'Eau'), ('supportMailAddress', 'support@test.example');
          insert into evenements_unites_prod (codeinstallation, numero, commentaires) values (1, 1, '<own & co>')"""
      .execute()
  }

  /**
   * Blocks up to 30 seconds for the reply; with no reply, Await.result throws a TimeoutException
   * and the calling test fails.
   */
  def call(routing: String, message: JsValue): JsValue =
    Await.result(sendRPC[JsValue](routing, message.toString), 30.seconds)
}

class ProductionUnitServiceTest {
  import ProductionUnitServiceTest._

  /**
   * The recursive lookup collects code fields at any depth in document order, so the codes come
   * back in reply order.
   */
  private def codes(units: JsValue) = (units \\ "code").map(_.as[String])

  @Test def listsUnitsByUserRights(): Unit = {
    assertEquals(Nil, codes(call(PRODUCTION_UNITS, JsString("none"))))
    assertEquals(Nil, codes(call(PRODUCTION_UNITS, JsString("forbidden"))))
    assertEquals(Seq("UP1", "UP2"), codes(call(PRODUCTION_UNITS, JsString("all"))))
    assertEquals(Seq("UP2"), codes(call(PRODUCTION_UNITS, JsString("some"))))
  }

  @Test def listsAllCodes(): Unit =
    assertEquals(Json.arr("UP1", "UP2"), call(PRODUCTION_UNIT_CODES, JsNull))

  /**
   * 403 means the unit exists but the login may not see it; 404 means no unit has the id, even
   * with full rights.
   */
  @Test def getsUnitWithUserRights(): Unit = {
    assertEquals(Json.obj("id" -> 2, "code" -> "UP2", "name" -> "Sud"),
      call(PRODUCTION_UNIT, Json.obj("id" -> 2, "user" -> "some")))
    assertEquals(Json.obj("error" -> 403), call(PRODUCTION_UNIT, Json.obj("id" -> 1, "user" -> "some")))
    assertEquals(Json.obj("error" -> 404), call(PRODUCTION_UNIT, Json.obj("id" -> 99, "user" -> "all")))
  }

  /**
   * The new id is read from the reply because it depends on earlier inserts. Deleting at the end
   * leaves only the two seeded units for the other tests.
   */
  @Test def createsUpdatesAndDeletesUnit(): Unit = {
    val created = call(PRODUCTION_UNIT_CREATE, Json.obj("code" -> "UP9", "name" -> "Est"))
    assertEquals(1, (created \ "insert").as[Int])
    val id = (created \ "id").as[Int]
    assertEquals(Json.obj("update" -> 1, "insert" -> 0, "delete" -> 0),
      call(PRODUCTION_UNIT_UPDATE, Json.obj("id" -> id, "code" -> "UP9", "name" -> "Ouest")))
    assertEquals(Json.obj("id" -> id, "code" -> "UP9", "name" -> "Ouest"),
      call(PRODUCTION_UNIT, Json.obj("id" -> id, "user" -> "all")))
    assertEquals(Json.obj("update" -> 0, "insert" -> 0, "delete" -> 1), call(PRODUCTION_UNIT_DELETE, Json.obj("id" -> id)))
    assertEquals(Json.obj("error" -> 404), call(PRODUCTION_UNIT, Json.obj("id" -> id, "user" -> "all")))
  }

  /**
   * P404 is listed although no station row has that code, so with full rights the reply follows
   * the link rows alone; in the second call, ++ overrides the user with one who may not see UP1.
   */
  @Test def listsLinkedStations(): Unit = {
    val request = Json.obj("user" -> "all", "mode" -> "read")
    assertEquals(Seq("P10", "P11", "P404"), (call(PRODUCTION_UNIT_ASSOCIATED_SITES, request + ("id" -> JsNumber(1))) \\
      "stationLinkedCode").map(_.as[String]))
    assertEquals(Json.obj("error" -> 403),
      call(PRODUCTION_UNIT_ASSOCIATED_SITES, request ++ Json.obj("id" -> 1, "user" -> "some")))
    assertEquals(Json.obj("error" -> 404), call(PRODUCTION_UNIT_ASSOCIATED_SITES, request + ("id" -> JsNumber(99))))
  }

  /**
   * Own events come first. Once code, number and comment are removed, only the tags remain: a
   * unit's own event carries just its station type, while a linked station's event also names that
   * station's id and code.
   */
  @Test def listsOwnEventsThenLinkedStationEvents(): Unit = {
    val events = call(PRODUCTION_UNIT_EVENTS, Json.obj("id" -> 1, "user" -> "all")).as[Seq[JsObject]]
    assertEquals(Seq("<own & co>", "piezo"), events.map(e => (e \ "comment").as[String]))
    assertEquals(Json.obj("stationType" -> "productionUnit"), events.head - "code" - "number" - "comment")
    assertEquals(Json.obj("stationType" -> "piezometry", "stationId" -> 10, "stationCode" -> "P10"),
      events(1) - "code" - "number" - "comment")
  }

  /**
   * Reading or deleting the event under unit id 1 gives null and zero deletes, so an event is
   * reached only through its own unit. The update stores the message's user as updateLogin.
   */
  @Test def createsGetsUpdatesAndDeletesEvent(): Unit = {
    val number = (call(PRODUCTION_UNIT_EVENT_CREATE, Json.obj("code" -> 2, "comment" -> "new")) \ "id").as[Int]
    val event = Json.obj("id" -> 2, "eventId" -> number)
    assertEquals("new", (call(PRODUCTION_UNIT_EVENT, event) \ "comment").as[String])
    assertEquals(JsNull, call(PRODUCTION_UNIT_EVENT, event + ("id" -> JsNumber(1))))
    assertEquals(0, (call(PRODUCTION_UNIT_EVENT_DELETE, event + ("id" -> JsNumber(1))) \ "delete").as[Int])
    assertEquals(1, (call(PRODUCTION_UNIT_EVENT_UPDATE, Json.obj("user" -> "bob",
      "event" -> Json.obj("code" -> 2, "number" -> number, "comment" -> "changed"))) \ "update").as[Int])
    val updated = call(PRODUCTION_UNIT_EVENT, event)
    assertEquals(Seq("changed", "bob"), Seq("comment", "updateLogin").map(field => (updated \ field).as[String]))
    assertEquals(1, (call(PRODUCTION_UNIT_EVENT_DELETE, event) \ "delete").as[Int])
    assertEquals(JsNull, call(PRODUCTION_UNIT_EVENT, event))
  }

  /**
   * Mails reach the stub on another thread, so the loop waits up to ten seconds for two of them,
   * and the recipients are sorted because arrival order is not fixed. Each body must show the
   * application name and support address from parametres, the unit as [code] name, and the comment
   * HTML-escaped.
   */
  @Test def sendsEventByMailToEachAddress(): Unit = {
    val addresses = Seq("a@test.example", "b@test.example")
    assertEquals(Json.obj("success" -> 200),
      call(PRODUCTION_UNIT_EVENT_MAIL, Json.obj("eventId" -> 1, "stationId" -> 1, "emails" -> addresses)))
    val deadline = 10.seconds.fromNow
    while (mails.size < 2 && deadline.hasTimeLeft) Thread.sleep(100)
    assertEquals(addresses, mails.asScala.toSeq.map(mail => (mail \ "to").as[String]).sorted)
    mails.asScala.map(mail => (mail \ "message").as[String]).foreach { html =>
      Seq("Eau", "[UP1] Nord", "&lt;own &amp; co&gt;", "support@test.example").foreach(text =>
        assertTrue(html, html.contains(text)))
    }
  }

  /**
   * Calls the controller directly. An empty site list or forbidden keeps no link, all keeps both,
   * and a list of station ids keeps the links whose station has a listed id, so 10 keeps P10 only.
   */
  @Test def keepsOnlyLinkedStationsTheUserMaySee(): Unit = {
    val controller = application.injector.instanceOf[ProductionUnitController]
    val links = Seq(StationLinkDetailed(1, "P10"), StationLinkDetailed(1, "P11"))
    val allowed = (sites: Seq[String]) => controller.getAllowLinkStation(links, sites, "user", controller.getPiezometerCodes)
    assertEquals(Nil, allowed(Nil))
    assertEquals(Nil, allowed(Seq("forbidden")))
    assertEquals(links, allowed(Seq("all")))
    assertEquals(links.take(1), allowed(Seq("10")))
  }

  /**
   * An id given as a string fails every message format. The route is passed as the assertion
   * message so that a failure names it. The codes route is left out because it is called with
   * JsNull above.
   */
  @Test def answersMessagesThatDoNotValidateWith400(): Unit =
    Seq(PRODUCTION_UNITS, PRODUCTION_UNIT, PRODUCTION_UNIT_CREATE, PRODUCTION_UNIT_UPDATE, PRODUCTION_UNIT_DELETE,
      PRODUCTION_UNIT_ASSOCIATED_SITES, PRODUCTION_UNIT_EVENTS, PRODUCTION_UNIT_EVENT_CREATE, PRODUCTION_UNIT_EVENT,
      PRODUCTION_UNIT_EVENT_UPDATE, PRODUCTION_UNIT_EVENT_DELETE, PRODUCTION_UNIT_EVENT_MAIL).foreach { routing =>
      assertEquals(routing, Json.obj("error" -> 400), call(routing, Json.obj("id" -> "x")))
    }
}
