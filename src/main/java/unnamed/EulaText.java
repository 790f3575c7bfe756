/*
 * Holds one full license agreement as a single static string, built from concatenated literals in
 * which single newlines end lines and double newlines separate most sections.
 */
package unnamed;

/**
 * Has no instance state or methods, so callers read the text only through the static field.
 */
public class EulaText  {
  /**
   * Public and static but not final, so any class may replace this shared reference, and every
   * later reader then sees the replacement. The literal text is assigned once when the class is
   * initialized.
   */
  public static String licenseText =
      "End-User License Agreement for Spotlane\n"
      +"\n"
      +"This End-User License Agreement (\"EULA\") is an agreement between you (either an individual person or a single legal entity, "
      +"who will be referred to in this EULA as (\"You\") and Spotlane Inc, Samplestr. 1, 00000 Sampletown, Germany "
      +"as (\"Spotlane Inc\"). The service, including any associated software products, media, printed materials and electronic documentation "
      +"will be referred to as (\"Spotlane\").Spotlane also includes any software updates, add-on components, stencils, templates, shapes, "
      +"services and/or supplements that Spotlane Inc may provide to You or make available to You, or that You obtain from the use of "
      +"features or functionality of Spotlane, after the date you obtain your initial copy of Spotlane to the extent that such items are "
      +"not accompanied by a separate license agreement or terms of use. By installing, copying, downloading, accessing or otherwise "
      +"using Spotlane, you agree to be bound by the terms of this EULA."
      +"\n\n"
      +"1. USE OF SPOTLANE"
      +"\n"
      +"For an individual end user, Spotlane is made available to and may be used by you only for your personal, non-commercial use according "
      +"to this EULA. For a business entity user, Spotlane may be used by you and your employees for internal use according to this EULA "
      +"(individual end users and business end users are collectively referred to as \"You\" herein)."
      +"\n"
      +"You must represent and warrant that (i) you are not located in a country that is subject to a U.S. Government embargo, "
      +"or that has been designated by the U.S. Government as a \"terrorist supporting\" country; and (ii) You are not listed "
      +"on any U.S. Government list of prohibited or restricted parties."
      +"\n\n"
      +"2. GRANT OF LICENSE"
      +"\n"
      +"a) Individual end user. Spotlane is protected by intellectual property laws and treaties. Spotlane is licensed, not sold. You may install and use one copy of Spotlane on a mobile device. All rights not expressly granted are reserved by Spotlane Inc. Spotlane is provided to you by Spotlane Inc at no charge save for any chargeable enhancements made available by Spotlane Inc. Spotlane Inc reserves the right on reasonable notice to you to introduce a fee for the use of Spotlane. You acknowledge that Spotlane is provided free of charge to you and, accordingly, Spotlane Inc reserves the right from time to time to modify or discontinue, temporarily or permanently, Spotlane or your use of Spotlane with or without notice to you. You agree that in no event will Spotlane Inc be liable to you or any third party in respect of any losses, costs or damages incurred or suffered as a result of any modification or discontinuance of Spotlane."
      +"\n"
      +"b) Third Parties. Content and especially data for map content in Spotlane is provided under license from Spotlane\u00e2\u20ac\u2122s licensors, and is subject to intellectual property rights owned by or licensed by the licensors. You agree that you will not engage in, and may be held liable for any unauthorized copying or disclosure of this material. Your use of the map content data is subject to additional restrictions located in this Legal Notices page http://www.spotlane.example/Legal/Notices."
      +"\n"
      +" \n"
      +"3. DESCRIPTION OF OTHER RIGHTS AND LIMITATIONS"
      +"\n"
      +"Internet Access and Traffic Charges."
      +"\n"
      +"You will not be able to exercise your full rights to Spotlane unless you have Internet access through a GPRS-, 3G-, or WiFi-connected mobile device. Spotlane will only be supported for the mobile phones listed on http://www.spotlane.example/. All traffic charges or access charges occurred due to the use of Spotlane are subject to your normal terms with your mobile network operator."
      +"\n\n"
      +"Copy Protection."
      +"\n"
      +"Spotlane may include copy protection technology to prevent unauthorized copying of Spotlane or via Spotlane provided content. It is illegal to make unauthorized copies of Spotlane or via Spotlane provided content or to circumvent any copy protection technology included in Spotlane."
      +"\n\n"
      +"User Restrictions."
      +"\n"
      +"You agree not to use Spotlane for fleet management or in other connection with or in conjunction with a system in a vehicle that offers real-time route guidance or turn-by-turn maneuvers, that is if you do not have a signed agreement with Spotlane Inc which states differently."+
       " You agree not to use Spotlane for any bulk printing or downloading of imagery, data or other content."
      +"\n\n"
      +"Content."
      +"\n"
      +"Spotlane may enable access to or include content from Spotlane Inc\u00e2\u20ac\u2122s and third party services and web sites (collectively and individually, \"Services\"). " +
      		"Use of the Services may require Internet access and that You accept additional terms of service."+
      		"\n"+
      		"You understand that by using any of the Services, You may encounter content that may be deemed offensive, indecent, or objectionable, "+
      		"which content may or may not be identified as having explicit language, and that the results of any search or entering of a particular "+
      		"URL may automatically and unintentionally generate links or references to objectionable material. Nevertheless, You agree to use the Services "+
      		"at Your sole risk and Spotlane Inc shall not have any liability to You for content that may be found to be offensive, indecent, or objectionable."+
      		"\n"+
      		"Certain Services may display, include or make available content, data, information, applications or materials from third parties (\u00e2\u20ac\u0153Third Party Materials\u00e2\u20ac?) or provide links to certain third party web sites. " +
      		"By using the Services, You acknowledge and agree that Spotlane Inc is not responsible for examining or evaluating the content, accuracy, completeness, timeliness, validity, "+
      		"copyright compliance, legality, decency, quality or any other aspect of such Third Party Materials or web sites. Spotlane Inc does not warrant or endorse and does not assume and "+
      		"will not have any liability or responsibility to You or any other person for any third-party Services, Third Party Materials or web sites, or for any other materials, products, or services of third parties. "+
      		"Third Party Materials and links to other web sites are provided solely as a convenience to You. "+
      		"Financial information displayed by any Services is for general informational purposes only and is not intended to be relied upon as investment advice. Before executing any securities transaction based upon information obtained through the Services, You should consult with a financial professional. "+
      		"Location data provided by any Services is for basic navigational purposes only and is not intended to be relied upon in situations where precise location information is needed or where erroneous, inaccurate or incomplete location data may lead to death, personal injury, property or environmental damage. Neither Spotlane Inc, nor any of its content providers, guarantees the availability, accuracy, completeness, reliability, or timeliness of stock information or location data displayed by any Services."+
      		"\n"+
      		"You agree that any Services contain proprietary content, information and material that is protected by applicable intellectual property and other laws, including but not limited to copyright, and that You will not use such proprietary content, information or materials in any way whatsoever except for permitted use of the Services. "+
      		"No portion of the Services may be reproduced in any form or by any means. "+
      		"You agree not to modify, rent, lease, loan, sell, distribute, or create derivative works based on the Services, in any manner, and You shall not exploit the Services in any unauthorized way whatsoever, including but not limited to, by trespass or burdening network capacity. "+
      		"You further agree not to use the Services in any manner to harass, abuse, stalk, threaten, defame or otherwise infringe or violate the rights of any other party, and that Spotlane Inc is not in any way responsible for any such use by You, "+
      		"nor for any harassing, threatening, defamatory, offensive or illegal messages or transmissions that You may receive as a result of using any of the Services."+
      		"\n"+
      		"In addition, third party Services and Third Party Materials that may be accessed from, displayed on or linked to from the mobile device are not available in all languages or in all countries. Spotlane Inc makes no representation that such Services and Materials are appropriate or available for use in any particular location. To the extent You choose to access such Services or Materials, You do so at Your own initiative and are responsible for compliance with any applicable laws, including but not limited to applicable local laws. "+
      		"Spotlane Inc, and its licensors, reserve the right to change, suspend, remove, or disable access to any Services at any time without notice. In no event will Spotlane Inc be liable for the removal of or disabling of access to any such Services. "+
      		"Spotlane Inc may also impose limits on the use of or access to certain Services, in any case and without notice or liability."+
      		"\n"
      +"\n"
      +"Limitations on Reverse Engineering Decompilation and Disassembly."
      +"\n"
      +"You may not reverse engineer, decompile, or disassemble Spotlane, except and only to the extent that such activity is expressly permitted by mandatory law or in written agreement with Spotlane Inc."
      +"\n\n"
      +"Separation of Component Parts."
      +"\n"
      +"Spotlane is licensed as a single product. Its component parts may not be separated for use on more than one mobile phone unless permitted by Spotlane Inc."
      +"\n\n"
      +"Trademarks."
      +"\n"
      +"This EULA does not grant you any rights in connection with any trademarks or service marks of Spotlane Inc."
      +"\n"
      +"No rental, leasing or commercial hosting."
      +"\n"
      +"You may not rent, lease, lend or provide commercial services to third parties using Spotlane."
      +"\n\n"
      +"Termination."
      +"\n"
      +"SPOTLANE INC MAY TERMINATE THIS EULA WITHOUT REASON AND AT ANY TIME GIVING 1 MONTH NOTICE. SUCH NOTICE MAY BE GIVEN BY PUBLICATION ON HTTP://WWW.SPOTLANE.EXAMPLE/." +
       " Without prejudice to any other rights, Spotlane Inc may terminate this EULA immediately if you fail to comply with the terms and conditions of this EULA."+
       " In such event, you must destroy all copies of Spotlane and all of its component parts."+
       "\n\n"
      +"Privacy Policy"
      +"\n"
      +"Spotlane Inc will collect and use personal data in accordance with our privacy policy which you will find at http://www.spotlane.example/."
      +"\n\n"
      +"4. YOUR PASSWORDS AND ACCOUNT SECURITY"
      +"\n"
      +"You agree and understand that you are responsible for maintaining the confidentiality of passwords associated with any account you use to access Spotlane. Accordingly, you agree that you will be solely responsible to Spotlane Inc for all activities that occur under your account."
      +"\n\n"
      +"5. INTELLECTUAL PROPERTY RIGHTS"
      +"\n"
      +"All title and intellectual property rights in and to Spotlane are owned by Spotlane Inc or its suppliers. All title and intellectual property rights in and to the content that is not contained in Spotlane but may be accessed through use of Spotlane and its content, is the property of the respective content owners and may be protected by applicable copyright or other intellectual property laws and treaties. This EULA grants you no rights to use such content."
      +"\n\n"
      +"6. APPLICABLE LAW"
      +"\n"
      +"Unless local mandatory laws apply, this EULA is governed by the laws of Germany. Any dispute, controversy or claim arising out of or in connection with this agreement, or the breach, termination or invalidity thereof shall be submitted to the District Court of Munich."
      +"\n\n"
      +"7. DISCLAIMER OF WARRANTIES"
      +"\n"
      +"YOU EXPRESSLY ACKNOWLEDGE AND AGREE THAT USE OF SPOTLANE IS AT YOUR OWN RISK AND THAT SPOTLANE IS PROVIDED \"AS IS\" WITHOUT ANY WARRANTIES OR CONDITIONS WHATSOEVER. SPOTLANE INC DOES NOT WARRANT THAT THE FUNCTIONS OF THE SOFTWARE WILL MEET YOUR REQUIREMENTS OR THAT THE OPERATION OF SPOTLANE WILL BE UNINTERRUPTED OR ERROR FREE. YOU ASSUME RESPONSIBILITY FOR SELECTING SPOTLANE TO ACHIEVE YOUR INTENDED RESULTS, AND FOR THE USE AND THE RESULTS OBTAINED FROM SPOTLANE. SPOTLANE INC DISCLAIMS ALL WARRANTIES, EXPRESS OR IMPLIED, INCLUDING BUT NOT LIMITED TO WARRANTIES RELATED TO: NON-INFRINGEMENT, LACK OF VIRUSES, ACCURACY OR COMPLETENESS OF RESPONSES OR RESULTS, IMPLIED WARRANTIES OF MERCHANT-ABILITY AND FITNESS FOR A PARTICULAR PURPOSE."
      +"\n\n"
      +"8. EXCLUSION OF INCIDENTAL, CONSEQUENTIAL AND CERTAIN OTHER DAMAGES"
      +"\n"
      +"TO THE MAXIMUM EXTENT PERMITTED BY APPLICABLE LAW, IN NO EVENT SHALL SPOTLANE INC BE LIABLE FOR ANY SPECIAL, INCIDENTAL, INDIRECT, OR CONSEQUENTIAL DAMAGES WHATSOEVER ARISING OUT OF OR IN ANY WAY RELATED TO THE USE OF OR INABILITY TO USE SPOTLANE. SPOTLANE INC ALSO DISCLAIMS ALL LIABILITY FOR ACTS OR MATERIAL PRESENTED BY CONTENT PARTNERS, ADVERTISERS, AD-SERVING PARTNERS OR OTHERS (INCLUDING UNAUTHORIZED USERS)."
      +"\n\n"
      +"9. LIMITATION OF LIABILITY"
      +"\n"
      +"REGARDLESS OF THE FORM OF ACTION, SPOTLANE INC AGGREGATE LIABILITY ARISING OUT OF OR RELATED TO THIS AGREEMENT SHALL NOT EXCEED THE TOTAL AMOUNT PAYABLE BY YOU UNDER THIS AGREEMENT. THE FOREGOING LIMITATIONS, EXCLUSIONS AND DISCLAIMERS SHALL APPLY TO THE MAXIMUM EXTENT ALLOWED BY APPLICABLE LAW."
      +"\n\n"
      +"10. REGISTRATION AND TERMINATION OF SERVICE"
      +"\n"
      +"To subscribe to our service, please follow the instructions on our website http://www.spotlane.example/ or on Spotlane on your mobile phone. To terminate the service, please remove Spotlane from your mobile phone and send an email to privacy@spotlane.example to delete your personal data."
      +"\n\n"
      +"11. SUPPORT"
      +"\n"
      +"For support and help go to: http://www.spotlane.example/"
      +"\n\n"
      +"12. ENTIRE AGREEMENT"
      +"\n"
      +"This EULA (including any amendment to this EULA which is included with Spotlane) is the entire agreement between you and Spotlane Inc relating to Spotlane. This EULA supersedes all prior communications, proposals and representations with respect Spotlane or any other subject matter covered by this EULA. To the extent the terms of any Spotlane Inc policies or programs for support services conflict with the terms of this EULA, the terms of this EULA shall control."
      +"\n\n"
      +"13. CHANGES TO THE TERMS"
      +"\n"
      +"Spotlane Inc holds the right to make changes in the End-User License Agreement (EULA). If changes have been performed a new version of the EULA will be published and available for you at http://www.spotlane.example/Legal/Terms-of-Use. You understand and agree that usage of Spotlane, after the publishing of a new version, will be regarded as an acceptance of the new EULA."
      +"\n\n"
      +"If you have any questions, contact Spotlane Inc via email at support@spotlane.example or send a letter to:"
      +"\n\n"
      +"EULA"
      +"\n"
      +"c/o Spotlane Inc"
      +"\n"
      +"Samplestr. 1"
      +"\n"
      +"00000 Sampletown"
      +"\n"
      +"Germany"
  ;


}
