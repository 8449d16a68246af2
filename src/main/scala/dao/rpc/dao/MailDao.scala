/*
 * Publishes an HTML mail about a production unit event as JSON on the mail-sending topic through
 * the inherited Producer. sendMail builds the subject and recipient fields and takes the body from
 * getMailContent, which fills the eventMail.html classpath template from the event, the unit, an
 * environment variable and the parameter list. Free-text values are escaped first; dates, times
 * and parameter values go in as they are.
 */
package dao.rpc.dao

import javax.inject.Inject

import fr.aquasys.daeau.administration.model.SieauParameters
import fr.aquasys.daeau.production_unit.domain.ProductionUnitEvent
import fr.aquasys.daeau.production_unit.domain.output.ProductionUnitOutput
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.MailRouting
import fr.aquasys.utils.EventUtil
import play.api.libs.json.Json

import scala.io.Source

class MailDao @Inject()() extends Producer {
  def sendMail(email : String, event : ProductionUnitEvent, prodUnit : ProductionUnitOutput,
               parameters : Seq[SieauParameters]): Unit ={
    // A missing unit name becomes an empty string, so unit code 12 without a name ends the subject
    // with "[12] ".
    val body = Json.obj("message" -> getMailContent(event, prodUnit, parameters),
      "subject" -> s"[Evenement] ${EventUtil.getEventLabelByMnemonique(event.eventType.getOrElse(""))} sur l'unite production [${prodUnit.code}] ${prodUnit.name.getOrElse("")}",
      "from" -> "contact@mail.example",
      "to" -> email,
      "isHtml" -> true
    )

    sendTopic(MailRouting.MAIL_SEND, body.toString())
  }

  def getMailContent(event : ProductionUnitEvent, prodUnit : ProductionUnitOutput,
                     parameters : Seq[SieauParameters]) : String = {
    val buffer = Source.fromFile(getClass.getResource("/eventMail.html").toURI)
    // Lines are joined with no separator, so the template's line breaks are dropped before the
    // placeholders are replaced.
    val mailBody = buffer.getLines().mkString("")
      .replace("{stationCode}", escapeHtml(prodUnit.code))
      .replace("{stationName}", escapeHtml(prodUnit.name.getOrElse("")))
      .replace("{date}", event.date.map(_.toString("yyyy/MM/dd")).getOrElse(""))
      .replace("{hour}", event.eventHour.map(_.toString("HH:mm:ss")).getOrElse(""))
      .replace("{eventType}", escapeHtml(EventUtil.getEventLabelByMnemonique(event.eventType.getOrElse(""))))
      .replace("{comment}", escapeHtml(event.comment.getOrElse("")))
      .replace("{author}", escapeHtml(event.updateLogin.getOrElse("")))
      .replace("{applicationUrl}", sys.env.getOrElse("APPLICATION_URL", ""))
      .replace("{applicationName}", parameters.find(_.parameter == "applicationName").flatMap(_.value).getOrElse(""))
      .replace("{supportEmail}", parameters.find(_.parameter == "supportMailAddress").flatMap(_.value).getOrElse(""))
      .replace("{supportAddress}", parameters.find(_.parameter == "companyAddress").flatMap(_.value).getOrElse(""))
      .replace("{supportPhone}", parameters.find(_.parameter == "supportPhoneNumber").flatMap(_.value).getOrElse(""))

    // mkString has already read every line, so the source can be closed before the filled body is
    // returned.
    buffer.close()

    mailBody
  }

  /**
   * Each character is mapped once, so the "&" produced by an escape is never escaped again; "a<b"
   * becomes "a&lt;b".
   */
  private def escapeHtml(text: String): String = text.flatMap {
    case '&' => "&amp;"
    case '<' => "&lt;"
    case '>' => "&gt;"
    case '"' => "&quot;"
    case '\'' => "&#39;"
    case c => c.toString
  }
}
