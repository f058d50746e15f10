/*
 * Supplies the FAQ screen with a fixed, in-memory list of three topics, each holding two
 * question-and-answer pairs. The list is built once when the view model is created and exposed
 * through a single LiveData, and nothing in this class changes it afterwards.
 */
package app.faq

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrizo.mydailycash.model.FAQQuestion
import com.solrizo.mydailycash.model.FAQTopic

class FaqViewModel : ViewModel() {

    /**
     * The list is set with postValue, so it reaches the main thread on a later loop pass. Reading
     * value straight after construction gives null, while observers receive the list once it is
     * delivered.
     */
    val topics = MutableLiveData<List<FAQTopic>>().apply {
        postValue(arrayListOf<FAQTopic>().apply {
            // Topics are added in display order. Every question title repeats, so only the answer
            // text and the position tell entries apart.
            add(FAQTopic("TOPIC #1",
                arrayListOf<FAQQuestion>().apply {
                    add(FAQQuestion(
                        "How can I get money?",
                        "Amet minim mollit non deserunt ullamco est sit aliqua dolor do amet sint. Velit officia consequat duis enim velit mollit. Exercitation veniam consequat sunt nostrud amet."
                    ))
                    add(FAQQuestion(
                        "How can I get money?",
                        "Amet minim mollit non deserunt ullamco est sit aliqua dolor do amet sint."
                    ))
                }
            ))
            add(FAQTopic("TOPIC #2",
                arrayListOf<FAQQuestion>().apply {
                    add(FAQQuestion(
                        "How can I get money?",
                        "Amet minim mollit non deserunt ullamco est sit aliqua dolor do amet sint. Velit officia consequat duis enim velit mollit. Exercitation veniam consequat sunt nostrud amet."
                    ))
                    add(FAQQuestion(
                        "How can I get money?",
                        "Amet minim mollit non deserunt ullamco est sit aliqua dolor do amet sint."
                    ))
                }
            ))
            add(FAQTopic("TOPIC #3",
                arrayListOf<FAQQuestion>().apply {
                    add(FAQQuestion(
                        "How can I get money?",
                        "Amet minim mollit non deserunt ullamco est sit aliqua dolor do amet sint. Velit officia consequat duis enim velit mollit. Exercitation veniam consequat sunt nostrud amet."
                    ))
                    add(FAQQuestion(
                        "How can I get money?",
                        "Amet minim mollit non deserunt ullamco est sit aliqua dolor do amet sint."
                    ))
                }
            ))
        })
    }
}
